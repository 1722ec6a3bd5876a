// Stand-in for the app store's billing library (not served here): the listener a billing client
// is made with. The app's listener overrides nothing.
package billing;

public interface BillingListener {
}
