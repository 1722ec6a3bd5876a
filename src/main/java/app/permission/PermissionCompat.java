/*
 * Routes a runtime permission request through an optional static interceptor, then to the
 * platform. A request the interceptor does not consume goes to Activity.requestPermissions on API
 * 23 and up, after an activity implementing PermissionRequestListener is told the request code.
 * Below 23, an activity implementing PermissionResultCallback gets the current install-time grant
 * state posted to it on the main looper. Otherwise nothing happens.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import compat.CompatBase;

public class PermissionCompat extends CompatBase {
    private static PermissionInterceptor interceptor;

    public interface PermissionInterceptor {
        boolean onInterceptRequest(Activity activity, String[] permissions, int requestCode);
    }

    public interface PermissionRequestListener {
        void onRequestCodeAssigned(int requestCode);
    }

    public interface PermissionResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // A true return from the interceptor consumes the request, so neither platform branch
        // runs.
        if (interceptor == null || !interceptor.onInterceptRequest(activity, permissions, requestCode)) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (activity instanceof PermissionRequestListener) {
                    ((PermissionRequestListener) activity).onRequestCodeAssigned(requestCode);
                }
                // Results come back through the activity's own onRequestPermissionsResult, not
                // through this class.
                activity.requestPermissions(permissions, requestCode);
            } else if (activity instanceof PermissionResultCallback) {
                // Before runtime permissions, report the install-time grant state on the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Results are index-aligned with permissions, so grantResults[i] answers
                        // permissions[i].
                        int[] grantResults = new int[permissions.length];
                        PackageManager packageManager = activity.getPackageManager();
                        String packageName = activity.getPackageName();
                        int length = permissions.length;
                        for (int i = 0; i < length; i++) {
                            // checkPermission yields PackageManager.PERMISSION_GRANTED (0) or
                            // PERMISSION_DENIED (-1), the same codes a runtime request would
                            // report.
                            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                        }
                        ((PermissionResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
            }
        }
    }
}
