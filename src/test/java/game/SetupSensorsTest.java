/*
 * Checks the setup steps that follow the licence dialog: the sensor list, the sensor error and its
 * retry, the stored settings, and the sensor listener over pause and resume. Each test builds its
 * own AppDriver with the sensor types the device should have, and fromTheLicenceAnswer waits for
 * the licence dialog before returning the setup screen. The test then calls delayThenCheckSensors
 * itself to go on. In these tests a field reading fed before that call lets setup complete, and
 * without one the sensor error shows. tearDown closes whichever driver the test made last.
 */
package game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Sensor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import app.core.DiagnosticLog;
import setup.MainScreen;
import setup.SetupScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setup behind the licence: sensors, settings data, SETUP COMPLETE, main screen (J3).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupSensorsTest {
    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    private SetupScreen fromTheLicenceAnswer(AppDriver driver) {
        // Any dialog counts, and the screen is still cast to SetupScreen, which holds only while
        // setup has not moved on.
        driver.until("the licence answer", () -> driver.dialog() != null);
        return (SetupScreen) driver.activity.getScreen();
    }

    @Test
    public void theSensorStepLeadsToTheMainScreen() throws Exception {
        app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER);
        SetupScreen setup = fromTheLicenceAnswer(app);
        app.magnet(10, 20, 30);
        setup.delayThenCheckSensors();
        app.until("setup complete", () -> app.setupLines().contains("SETUP COMPLETE"));

        List<String> lines = app.setupLines();
        // Only lines from "Checking Device Sensors" on are compared; the two types given to the
        // driver read Found and every other type Not found.
        assertEquals(List.of("Checking Device Sensors", "Magnetometer: Found", "Accelerometer: Found",
                "Linear Accelerometer: Not found", "Gyroscope: Not found", "Gravity: Not found",
                "Air Pressure: Not found", "Temperature: Not found", "Humidity: Not found",
                "Calibrating Sensors", "SETUP COMPLETE"), lines.subList(lines.indexOf("Checking Device Sensors"), lines.size()));
        app.until("the main screen", () -> app.activity.getScreen() instanceof MainScreen);
        assertTrue(new File(DiagnosticLog.logDirectory).isDirectory());
        // The first full start leaves a "mode" key in the "settings" preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).contains("mode"));
        app.frame();
        // The green start button is drawn at the bottom centre.
        int start = app.pixel(360, 1180);
        // The start point must be green above 0x90 with red below 0x30.
        assertTrue(Color.green(start) > 0x90 && Color.red(start) < 0x30);
    }

    @Test
    public void silentSensorsShowTheSensorErrorAndRetryCalibratesAgain() {
        app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD);
        SetupScreen setup = fromTheLicenceAnswer(app);
        // The licence dialog is kept so the wait below can tell the next dialog apart from it.
        AlertDialog licence = app.dialog();
        setup.delayThenCheckSensors();
        app.until("the sensor error", () -> app.dialog() != licence && app.dialog().isShowing());
        assertEquals("Sensor Error", shadowOf(app.dialog()).getTitle().toString());

        // A field reading before the negative (retry) button lets the second calibration pass, so
        // "Calibrating Sensors" appears twice.
        app.magnet(10, 20, 30);
        app.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.until("setup complete", () -> app.setupLines().contains("SETUP COMPLETE"));
        assertEquals(2, app.setupLines().stream().filter("Calibrating Sensors"::equals).count());
        app.until("the main screen", () -> app.activity.getScreen() instanceof MainScreen);
    }

    @Test
    public void settingsAreCreatedOnTheFirstStartAndLoadedOnTheNext() {
        app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD);
        app.toMainScreen();
        app.close();
        // A stored mode other than 0 keeps the setup from opening the main screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("mode", 1).commit();

        app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD);
        SetupScreen setup = fromTheLicenceAnswer(app);
        app.magnet(10, 20, 30);
        setup.delayThenCheckSensors();
        app.until("setup complete", () -> app.setupLines().contains("SETUP COMPLETE"));
        // The driver is closed before the checks; the activity reference is still read after it.
        app.close();
        assertFalse(app.activity.getScreen() instanceof MainScreen);
        // The stored mode 1 is loaded, not overwritten by a default.
        assertEquals(1, app.activity.getSettings().getMode());
    }

    @Test
    public void pauseAndResumeStopAndStartTheSensors() {
        app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD);
        app.until("the licence answer", () -> app.dialog() != null);
        // The registered listener is the activity's sensor reader; pausing removes it and resuming
        // adds it back.
        assertTrue(app.sensors().hasListener(app.activity.getSensorReader()));
        app.controller.pause();
        assertFalse(app.sensors().hasListener(app.activity.getSensorReader()));
        app.controller.resume();
        assertTrue(app.sensors().hasListener(app.activity.getSensorReader()));
    }
}
