/*
 * Host activity that starts on a SetupScreen and sends the back button to the current screen's
 * goBack.
 */
package com.FenraDor.SpiritTalker;

import game.HostActivity;

import app.AppDelegate;

import setup.SetupScreen;

public class SpiritTalker extends HostActivity {

    @Override
    public AppDelegate createDelegate() {
        return new SetupScreen(this);
    }

    @Override
    public void onBackPressed() {
        getScreen().goBack();
    }
}
