package app.core;

import billing.BillingClient;
import billing.BillingListener;
import game.HostActivity;

/**
 * Asks the billing service whether the app has been paid for.
 */
public class BillingController {
    private final HostActivity context;
    private String billingTag = "BILLING";
    public boolean installed = false;
    private BillingClient client;

    private final BillingListener listener = new BillingListener() {



    };

    public BillingController(HostActivity context) {
            this.context = context;
    }

    /**
     * Connects to the billing service and returns whether the app has been paid for.
     */
    public boolean install() {
        cleanup();
        client = new BillingClient(context, listener);
        installed = client.isPurchased();
        return installed;
    }

    public void cleanup() {
        if (client != null) {
            client.endConnection();
            client = null;
        }
    }
}
