package game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.FenraDor.SpiritTalker.SpiritTalker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import setup.MainScreen;
import setup.SetupScreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the launcher activity as the host would: steps frames, answers permission requests, feeds
 * sensor readings and sends taps through the GameView's touch listener.
 */
public class AppDriver {
    public final ActivityController<SpiritTalker> controller;
    public final SpiritTalker activity;
    private final HostActivity host;
    public final Sensor magnetometer;
    private ShadowActivity.PermissionsRequest answered;
    public boolean grantPermissions = true;
    private boolean closed;

    /**
     * Starts the activity with the given sensor types on the device.
     */
    public AppDriver(int... sensorTypes) {
        controller = Robolectric.buildActivity(SpiritTalker.class).create();
        activity = controller.get();
        host = activity;
        Sensor magnet = null;
        for (int type : sensorTypes) {
            Sensor sensor = ShadowSensor.newInstance(type);
            if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                shadowOf(sensor).setMaximumRange(1000f);
                magnet = sensor;
            }
            sensors().addSensor(sensor);
        }
        magnetometer = magnet;
        controller.start().resume().visible();
    }

    public ShadowSensorManager sensors() {
        return shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
    }

    public void magnet(float x, float y, float z) {
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /**
     * One pass of GameView's loop; like it, drops what a frame throws.
     */
    public void frame() {
        try {
            activity.getScreen().update();
        } catch (Exception e) {
        }
        try {
            activity.getScreen().paint();
        } catch (Exception e) {
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /**
     * Steps frames until the condition holds, failing after thirty seconds.
     */
    public void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            frame();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Runs the setup until the licence stand-in's refusal, then goes on from the sensor step, as
     * a licensed start would, until the main screen has played its meter sweep.
     */
    public MainScreen toMainScreen() {
        until("the licence answer", () -> dialog() != null);
        magnet(10, 20, 30);
        ((SetupScreen) activity.getScreen()).delayThenCheckSensors();
        until("the main screen", () -> activity.getScreen() instanceof MainScreen);
        for (int i = 0; i < 150; i++) {
            frame();
        }
        // Leaves only what the main screen starts to the next getNextStartedActivity.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return (MainScreen) activity.getScreen();
    }

    /**
     * The lines the setup screen shows.
     */
    @SuppressWarnings("unchecked")
    public List<String> setupLines() {
        try {
            Field field = SetupScreen.class.getDeclaredField("logLines");
            field.setAccessible(true);
            return new ArrayList<>((List<String>) field.get(activity.getScreen()));
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return new ArrayList<>();
        }
    }

    /**
     * A tap at frame-buffer coordinates, sent to the GameView as the device would send it.
     */
    public void tap(int x, int y) {
        View view = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // AndroidInput scales by the display size, as HostActivity measured it.
        float viewX = x * activity.getWindowManager().getDefaultDisplay().getWidth() / (float) host.gameView.bitmap.getWidth();
        float viewY = y * activity.getWindowManager().getDefaultDisplay().getHeight() / (float) host.gameView.bitmap.getHeight();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, viewX, viewY, 0));
    }

    public int pixel(int x, int y) {
        return host.gameView.bitmap.getPixel(x, y);
    }

    public File png(String name) throws Exception {
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            host.gameView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Lets the setup's threads end first, so none of them reaches into the next test.
     */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        until("the setup threads to end", () -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> stack.length > 0 && Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith("setup.SetupScreen$"))));
        controller.pause().stop().destroy();
    }
}
