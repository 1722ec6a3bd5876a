// Stand-in for the app store's licence library (not served here): the policy the checker keeps.
package licensing;

import android.content.Context;

public class LicensePolicy {
    public LicensePolicy(Context context, DeviceObfuscator obfuscator) {
    }
}
