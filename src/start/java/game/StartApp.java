package game;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.FenraDor.SpiritTalker.SpiritTalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher run of the README: Robolectric stands in for the device. It starts the launcher
 * activity and does the host's part while the setup screen runs its steps: it steps the frames
 * (update, then paint) as the render thread would, and answers each permission request as a user
 * allowing it. It stops at the first dialog or when the setup has ended, and writes the frame
 * buffer (and the dialog, if one shows) as PNG files whose paths it prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<SpiritTalker> controller = Robolectric.buildActivity(SpiritTalker.class).setup();
        SpiritTalker activity = controller.get();
        ShadowActivity shadowActivity = shadowOf(activity);
        AlertDialog dialog = null;
        ShadowActivity.PermissionsRequest answered = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            frame(activity);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                System.out.println("Host: allowed " + String.join(", ", request.requestedPermissions));
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                break;
            }
            Thread.sleep(16);
        }
        frame(activity);
        File dir = new File("target/start");
        dir.mkdirs();
        System.out.println("Screen: " + activity.getScreen().getClass().getSimpleName());
        System.out.println("Frame buffer: " + write(((HostActivity) activity).gameView.bitmap, new File(dir, "screen.png")));
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new android.graphics.Canvas(picture));
            System.out.println("Dialog: " + write(picture, new File(dir, "dialog.png")));
        }
        controller.pause().stop().destroy();
    }

    /**
     * One pass of GameView's loop: its errors are dropped, as the render thread drops them.
     */
    private static void frame(HostActivity activity) {
        try {
            activity.getScreen().update();
        } catch (Exception e) {
        }
        try {
            activity.getScreen().paint();
        } catch (Exception e) {
        }
    }

    private static String write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
