// Stand-in for the app store's licence library (not served here): how it reports its answer.
package licensing;

public interface LicenseResultListener {
    void onLicensed(int reason);

    void onNotLicensed(int reason);

    void onLicenseError(int errorCode);
}
