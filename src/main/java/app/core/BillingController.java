package app.core;

import billing.BillingListener;
import ui.HostActivity;

/**
 * Holds the host activity and an empty billing listener; nothing here starts or queries billing.
 */
public class BillingController {
    private final HostActivity context;
    private String billingTag = "BILLING";
    public boolean enabled = false;

    private final BillingListener listener = new BillingListener() {



    };

    public BillingController(HostActivity context) {
            this.context = context;
    }
}
