// Stand-in for the app store's licence library and its server (not served here). The server
// cannot be reached from here, so every check is refused.
package licensing;

import android.content.Context;

public class LicenseChecker {
    /**
     * The reason given with every refusal.
     */
    public static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context, LicensePolicy policy, String publicKey) {
    }

    public void checkAccess(LicenseResultListener listener) {
        listener.onNotLicensed(NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
