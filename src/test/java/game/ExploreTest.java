package game;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import horoscope.HoroscopeGenerator;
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
        app.magnet(10, 20, 30);
        ((SetupScreen) app.activity.getScreen()).delayThenCheckSensors();
        app.until("main screen", () -> app.activity.getScreen() instanceof MainScreen);
        for (int i = 0; i < 200; i++) app.frame();
        app.tap(665, 1220); // settings
        for (int i = 0; i < 3; i++) app.frame();
        System.out.println("PNG " + app.png("settings").getAbsolutePath());
        app.tap(100, 780); // language
        for (int i = 0; i < 3; i++) app.frame();
        System.out.println("PNG " + app.png("grid").getAbsolutePath());
        app.tap(70, 760); // german (index 1 at x 126..246)?
        app.tap(180, 750);
        for (int i = 0; i < 3; i++) app.frame();
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog() + " showing " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        System.out.println("WORDS " + HoroscopeGenerator.wordList);
        System.out.println("PNG " + app.png("grid2").getAbsolutePath());
        app.tap(665, 1220); // back to settings
        app.frame(); app.tap(665, 1220); app.frame(); app.frame();
        app.tap(90, 70); app.frame(); app.frame();
        System.out.println("PNG " + app.png("credits").getAbsolutePath());
        app.tap(90, 70); app.frame(); app.tap(630, 70); app.frame(); app.frame();
        System.out.println("PNG " + app.png("team").getAbsolutePath());
        app.tap(630, 70); app.frame();
        app.tap(55, 1220); app.frame();
        System.out.println("NEXT " + shadowOf(app.activity).getNextStartedActivity());
        app.close();
    }
}
