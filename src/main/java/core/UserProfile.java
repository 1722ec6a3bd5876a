/*
 * Keeps the profile's fields in memory and mirrors each change into the "profile" preferences
 * file. The constructor only opens the file, so the getters return the defaults ("", 0, false, 0)
 * until load runs. Each setter updates the field first and then queues the write with apply.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored profile: device id, launch count, whether the credits or team window has been
 * shown, and the chosen language.
 */
public class UserProfile {
    private final SharedPreferences preferences;
    private String deviceId = "";
    private int launchCount = 0;
    private boolean completed = false;
    private int mode = 0;

    public UserProfile(Context context) {
        preferences = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored profile and counts this launch.
     */
    public void load() {
        deviceId = preferences.getString("deviceId", "");
        completed = preferences.getBoolean("completed", false);
        mode = preferences.getInt("mode", 0);
        // Counting happens here, so each call to load adds one. For example, a stored 5 becomes 6.
        // Calling load twice in one run counts two launches.
        launchCount = preferences.getInt("launchCount", 0) + 1;
        preferences.edit().putInt("launchCount", launchCount).apply();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        preferences.edit().putString("deviceId", deviceId).apply();
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void markShown() {
        completed = true;
        // The field is set before the write is queued, so isCompleted reports true at once, even
        // before apply has reached storage.
        preferences.edit().putBoolean("completed", true).apply();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        preferences.edit().putInt("mode", mode).apply();
    }
}
