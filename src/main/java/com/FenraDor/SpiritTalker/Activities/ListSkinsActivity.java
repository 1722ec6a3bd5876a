/*
 * Sets up the skin-directory screen. It stores the "key" extra as skinPath, reads the "ARRAYLIST"
 * parcelable list extra, inflates the myskinlist layout and keeps a reference to its GridView.
 */
package com.FenraDor.SpiritTalker.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.FenraDor.SpiritTalker.R;

public class ListSkinsActivity extends Activity {
    //UI elements
    GridView skinGrid;

    //Push from intent
    String skinPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setTitle("Spirit Talker - Skin Directory");

        //Get intent data
        Intent i = this.getIntent();

        // Holds null if the launching intent carried no "key" extra.
        skinPath = i.getStringExtra("key");
        i.getParcelableArrayListExtra("ARRAYLIST");

        setContentView(R.layout.myskinlist);

        //Find the grid view
        skinGrid= findViewById(R.id.simpleGridView);
    }
}
