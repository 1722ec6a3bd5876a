/*
 * Each screen receives this interface at construction and reaches every shared service through it:
 * the drawing surface, input, sound, stored settings and profile, sensors, licence and network
 * checks, and the word generator. setScreen and setState let a screen hand control on or change
 * the host's state.
 */
package framework;

import app.AppDelegate;
import app.AppSettings;
import app.GameState;
import app.core.BillingController;
import app.core.DiagnosticLog;
import app.core.FontManager;
import app.core.LabelUpdater;
import app.core.LicenseChecker;
import app.core.NetworkChecker;
import app.core.PermissionManager;
import app.core.SensorReader;
import core.UserProfile;
import horoscope.HoroscopeGenerator;

/**
 * What the screens reach through the host activity. The defaults at the end are the names some
 * callers use for the same objects.
 */
public interface GameContext {

    Canvas getCanvas();

    Input getInput();

    Audio getMusic();

    void setScreen(AppDelegate screen);

    void setState(int state);

    void showToast(String message);

    void showLoading();

    HoroscopeGenerator getWordGenerator();

    NetworkChecker getNetworkChecker();

    DiagnosticLog getLog();

    AppSettings getSettings();

    FontManager getFontManager();

    UserProfile getUserProfile();

    PermissionManager getPermissions();

    LicenseChecker getLicense();

    SensorReader getSensorReader();

    LabelUpdater getLanguage();

    BillingController getInstaller();

    /**
     * Returns the GameState object, whose mainShown flag records that the main screen is shown.
     */
    GameState getScreenState();

    void appendCharToTextA(char textValue);

    String getTextA();

    /**
     * Each alias below only delegates, so an implementation that overrides the underlying method
     * changes what both names return.
     */
    default SensorReader getSensors() {
        return getSensorReader();
    }

    default UserProfile getUsageStats() {
        return getUserProfile();
    }

    default void showMessage(String message) {
        showToast(message);
    }

    /**
     * Does nothing beyond showLoading. Any further work for a language change happens in the
     * caller.
     */
    default void prepareLanguageChange() {
        showLoading();
    }
}
