package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * The app's stored settings: the licence answer and the setup mode, which must be 0 for the setup
 * to open the main screen.
 */
public class AppSettings {
    private final SharedPreferences preferences;
    private boolean licensed;
    private int mode;

    public AppSettings(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        loadPreferences();
    }

    public boolean isLicensed() {
        return licensed;
    }

    public void setLicensed(boolean licensed) {
        this.licensed = licensed;
        save();
    }

    public int getMode() {
        return mode;
    }

    /**
     * The Settings.Secure key under which the device id is read.
     */
    public String getDeviceIdKey() {
        return Settings.Secure.ANDROID_ID;
    }

    public boolean hasData() {
        return preferences.contains("mode");
    }

    public void loadData() {
        mode = preferences.getInt("mode", 0);
    }

    public void createData() {
        mode = 0;
    }

    public void loadPreferences() {
        licensed = preferences.getBoolean("licensed", false);
    }

    public void createPreferences() {
        save();
    }

    public void save() {
        preferences.edit().putInt("mode", mode).putBoolean("licensed", licensed).commit();
    }
}
