// Stand-in for androidx.core's ContextCompat (not served here): the permission check it offers.
package compat;

import android.content.Context;
import android.os.Process;

public class CompatBase {
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
