package app.core;

import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import java.util.Random;

import licensing.DeviceObfuscator;
import licensing.LicensePolicy;
import licensing.LicenseResultListener;
import game.HostActivity;

/**
 * Wraps the licensing library check and exposes the outcome through public flags that callers
 * poll.
 */
public class LicenseChecker {
    private HostActivity activity;
    private licensing.LicenseChecker checker;
    private LicenseResultListener callback;
    private Handler handler;
    /**
     * Stays false until a callback finishes; resetResponse clears it before a new check.
     */
    public boolean responseReceived = false;
    public boolean licensed = false;
    public boolean errorOccurred = false;
    public String errorMessage = "";

    // 20 random bytes, seeded with the current time
    private static final byte[] SALT;

    static {
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        SALT = bytes;
    }


    /**
     * Every callback returns early while the activity is finishing, leaving responseReceived false
     * in that case.
     */
    private class LicenseCallback implements LicenseResultListener {

        @Override
        public void onLicensed(int reason) {
            if (activity.isFinishing() == true) {
                // Don't update UI if Activity is finishing.
                return;
            }

            // Should allow user access.
            licensed = true;
            responseReceived = true;
        }

        @Override
        public void onNotLicensed(int reason) {

            if (activity.isFinishing() == true) {
                // Don't update UI if Activity is finishing.
                return;
            }
            licensed = false;
            responseReceived = true;
            // Should not allow access.
        }

        @Override
        public void onLicenseError(int errorCode) {
            if (activity.isFinishing() == true) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // The format strings hold no placeholder, so errorCode is not included in the text.
            String result = String.format("ERROR", errorCode);
            showToast(result);
            errorOccurred = true;
            errorMessage = String.format("License Error",errorCode);

            responseReceived = true;

        }
    }

    /**
     * Posts to the handler made in the constructor, so the toast shows on the thread that built
     * this object.
     */
    private void showToast(final String message) {
        // Runnable to display toast

        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getBaseContext(), message,
                        Toast.LENGTH_SHORT).show();

                responseReceived = true;
            }
        });
    }


    public LicenseChecker(HostActivity activity) {
        this.activity = activity;
        // A no-argument Handler needs a Looper on the calling thread, so construct this on the
        // main thread.
        handler = new Handler();

        String deviceId = Settings.Secure.getString(activity.getContentResolver(), activity.getSettings().getDeviceIdKey());
        // Construct the LicenseCheckerCallback. The library calls this when done.
        callback = new LicenseCallback();
        //Construct the LicenseChecker with a Policy.
        checker = new licensing.LicenseChecker(activity, new LicensePolicy(activity ,new DeviceObfuscator(SALT, activity.getPackageName(),deviceId)), "YOUR_BASE64_PUBLIC_KEY");
    }

    /**
     * Exceptions from the library's teardown are ignored.
     */
    public void destroy() {
        if (checker != null) {
            try {
                checker.onDestroy();
            }catch (Exception ex){

            }
        }
    }


    /**
     * Asynchronous; results arrive through LicenseCallback.
     */
    public void checkLicense() {
        // Check with server to make sure the user's application is still licensed
        checker.checkAccess(callback);
    }

    public void resetResponse() {
        responseReceived = false;
    }

}
