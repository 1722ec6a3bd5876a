package game;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The launcher run of the README: Robolectric stands in for the device. AppDriver starts the
 * launcher activity and does the host's part while the setup screen runs its steps: it steps the
 * frames (update, then paint) as the render thread would, and answers each permission request as
 * a user allowing it. The run stops at the first dialog and writes the frame buffer and the dialog
 * as PNG files whose paths it prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        app.until("the first dialog", () -> app.dialog() != null && app.dialog().isShowing());
        app.frame();
        System.out.println("Screen: " + app.activity.getScreen().getClass().getSimpleName());
        System.out.println("Frame buffer: " + app.png("start").getAbsolutePath());

        AlertDialog dialog = app.dialog();
        View decor = dialog.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(picture));
        File file = new File("target/screens/start-dialog.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Dialog: " + file.getAbsolutePath());
        app.close();
    }
}
