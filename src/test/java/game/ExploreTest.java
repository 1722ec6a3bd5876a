package game;

import android.hardware.Sensor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import setup.MainScreen;
import setup.SetupScreen;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        AppDriver app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER);
        app.until("licence dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        System.out.println("LINES " + app.setupLines());
        app.magnet(10, 20, 30);
        ((SetupScreen) app.activity.getScreen()).delayThenCheckSensors();
        app.until("main screen", () -> app.activity.getScreen() instanceof MainScreen);
        for (int i = 0; i < 200; i++) app.frame();
        System.out.println("PNG " + app.png("main").getAbsolutePath());
        app.tap(360, 1220);
        for (int i = 0; i < 5; i++) app.frame();
        for (int i = 0; i < 40; i++) { app.magnet(10 + (i % 2) * 40, 20, 30); app.frame(); }
        System.out.println("PNG " + app.png("scan").getAbsolutePath());
        for (int i = 0; i < 400; i++) { app.frame(); }
        System.out.println("PNG " + app.png("scan2").getAbsolutePath());
        System.out.println("SPOKEN " + shadowOf(app.activity.tts).getSpokenTextList());
        app.close();
    }
}
