// Stand-in for the app store's licence library (not served here): the per-device obfuscator the
// policy is built with. This stand-in stores nothing, since its server never answers yes.
package licensing;

public class DeviceObfuscator {
    public DeviceObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
