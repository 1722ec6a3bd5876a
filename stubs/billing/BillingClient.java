// Stand-in for the app store's billing library and service (not served here). It answers that
// nothing has been bought; only a test's own call to setPurchasedForTest changes that.
package billing;

import android.content.Context;

public class BillingClient {
    private static boolean purchased = false;
    private boolean connected = true;

    public BillingClient(Context context, BillingListener listener) {
    }

    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }

    public boolean isPurchased() {
        return connected && purchased;
    }

    public void endConnection() {
        connected = false;
    }
}
