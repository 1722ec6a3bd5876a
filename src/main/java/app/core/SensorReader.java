/*
 * Reads the device's motion and environment sensors into public fields, many of them static so
 * other code reads them without a reference. The host calls registerSensors, which runs
 * initSensors to look up the sensors and then registers this object as listener; onSensorChanged
 * copies each event's values into the matching fields and feeds magnetometer readings to
 * updateMagnitude for a jump test. A five-second CountDownTimer, restarted after every event, sets
 * sensorIdle when events stop, and unregisterSensors detaches the listeners.
 */
package app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import game.HostActivity;

public class SensorReader extends TriggerEventListener implements SensorEventListener {
    private HostActivity context;

    // Sensors
    public Sensor motionSensor;
    public Sensor accelerometer;
    public Sensor magnetometer;
    public Sensor motionDetectSensor;
    public Sensor linearAccelSensor;
    public Sensor stationarySensor;
    public Sensor heartBeatSensor;
    public Sensor gravitySensor;
    public Sensor gyroscope;
    public Sensor heartRateSensor;
    public Sensor pressureSensor;
    public Sensor humiditySensor;
    public Sensor ambientTempSensor;
    public Sensor proximitySensor;
    public Sensor lightSensor;
    private SensorManager sensorManager;

    // Sensor data
    public static double magneticX, magneticY, magneticZ;
    public static int countA, countB, countC;
    public static float gyroDegX, gyroDegY, gyroDegZ;
    public static float linearX, linearY, linearZ;
    public static float gravityX, gravityY, gravityZ;
    public static float pressure, humidity, temperature, ambientTemperature;
    public float absoluteHumidity;
    public static float lightLevel, proximityValue;
    public double accelDataX, accelDataY, accelDataZ;
    public static float valueH, valueI, valueJ;
    public static double magnitude;

    // Raw acceleration values (used internally)
    public double accelX, accelY, accelZ;

    // Sensor state
    public boolean active;
    public boolean started;
    public boolean sensorIdle;
    public int sampleCount;

    // Motion detection
    private final float lowThreshold;
    final float highThreshold;
    private boolean initialized;
    private double previousMagnitude;
    public static double lastMagnitude = 0.0;
    public static boolean motionDetected = false;
    public boolean thresholdEnabled;
    private boolean triggerRequested;

    // Timer and formatting
    CountDownTimer timer;
    public boolean sampling;
    public final int timerPeriod;
    private Display display;

    // Static formatters
    private static final DecimalFormat integerFormat = new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * Built in initSensors, so it is null until then; "#.000" with a '.' separator formats 3.14159
     * as "3.142" and 0.5 as ".500".
     */
    public static DecimalFormat formatter;

    public SensorReader(HostActivity context) {
        this.sensorIdle = true;
        this.started = false;
        this.sampleCount = 0;
        this.active = true;

        this.initialized = false;
        this.lowThreshold = 1.000f;
        this.highThreshold = 0.800f;
        this.triggerRequested = false;
        this.started = false;
        this.sampling = false;
        this.timerPeriod = 20;
        this.previousMagnitude = 0.0;
        this.thresholdEnabled = true;

        this.context = context;

        // These statics are shared by every instance, so building another reader zeroes values the
        // current one has published.
        magneticX = 0.0;
        magneticY = 0.0;
        magneticZ = 0.0;

        countA = 0;
        countB = 0;
        countC = 0;

        magnitude = 0.0;

        valueH = 0.0f;
        valueI = 0.0f;
        valueJ = 0.0f;

        gravityX = 0.0f;
        gravityY = 0.0f;
        gravityZ = 0.0f;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();

        // createTimer only posts the timer's construction to the UI thread, so timer can still be
        // null for a while after the constructor returns; restartTimer and cancelTimer check for
        // that.
        createTimer();
    }

    public void initSensors() {

            // A non-null manager marks a finished lookup, so later calls return at once; if the
            // lookup throws, the manager is reset to null and the next call retries. started and
            // onStarted are still reached when no manager was obtained.
            if (sensorManager == null) {
                this.initialized = true;

                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
                symbols.setDecimalSeparator('.');

                formatter = new DecimalFormat("#.000", symbols);

                try {

                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

                    if (sensorManager != null) {

                        sensorManager.getSensorList(Sensor.TYPE_ALL);

                        // getDefaultSensor returns null for any type the device lacks, which is
                        // why every later use checks the field first.
                        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
                        ambientTempSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
                        humiditySensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
                        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                        motionSensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
                        motionDetectSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MOTION_DETECT);
                        linearAccelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                        heartBeatSensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_BEAT);
                        heartRateSensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
                        stationarySensor = sensorManager.getDefaultSensor(Sensor.TYPE_STATIONARY_DETECT);
                    }
                } catch (Exception e) {
                    sensorManager = null;
                }
                onStarted();
                started = true;
            }
    }

    // Absolute humidity (g/m^3) from temperature (deg C) and relative humidity (%)
    public float computeAbsoluteHumidity(float temperature, float humidity) {
        // With 20 degrees and 50 percent: exp(17.62*20/263.12) is about 3.816, times 6.112 gives
        // about 23.32, times 0.5 and 216.7 gives about 2527, and dividing by 293.15 gives about
        // 8.62 g/m^3. A relative humidity of 0 yields 0.
        return (float) (humidity / 100.0f * 216.7f * 6.112f * Math.exp(17.62f * temperature / (243.12f + temperature)) / (temperature + 273.15f));
    }

    public void updateMagnitude() {
        try {
            // integerFormat uses US symbols, so parseDouble reads its output under any device
            // locale.
            magnitude = Double.parseDouble(integerFormat.format(Math.sqrt((magneticX * magneticX) + (magneticY * magneticY) + (magneticZ * magneticZ))).replaceAll(",", "."));
            if (thresholdEnabled) {
                // Compares with the previous rounded magnitude: 45 then 50 differ by 5, above 4.0,
                // so motionDetected turns true; 45 then 48 leave it false. While thresholdEnabled
                // is false the flag keeps its last value, but previousMagnitude still follows each
                // reading.
                if (Math.abs(magnitude - this.previousMagnitude) > lowThreshold * 4.000) {
                    motionDetected = true;
                } else {
                    motionDetected = false;
                }
            }
            previousMagnitude = magnitude;
        } catch (Exception e) {
        }

    }

    public void resetState() {
        sampling = false;
        active = true;
    }

    public boolean registerSensors() {
        // Returns true only when the magnetometer registration succeeds; the other sensors are
        // registered when present but do not affect the answer, and a missing manager gives false.
        boolean registered = false;
        initSensors();
        if (sensorManager != null) {
            registered = false;

            if (magnetometer != null) {
                if (sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL)) {
                    registered = true;
                }
            }
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (linearAccelSensor != null) {
                sensorManager.registerListener(this, linearAccelSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (gyroscope != null) {
                sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (gravitySensor != null) {
                sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (ambientTempSensor != null) {
                sensorManager.registerListener(this, ambientTempSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (pressureSensor != null) {
                sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (humiditySensor != null) {
                sensorManager.registerListener(this, humiditySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (proximitySensor != null) {
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

        }
        return registered;
    }

    public void requestTrigger() {

        if (motionSensor != null) {
            // A trigger sensor fires once and is then disabled, so onTrigger asks again while the
            // last request was accepted; requestTriggerSensor returns whether it was.
            this.triggerRequested = sensorManager.requestTriggerSensor(this, motionSensor);
            if (this.triggerRequested) {
                System.out.println("TRUE");
            }
        }
    }

    public void onStarted() {

    }

    public void createTimer() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counts 5000 ms in 100 ms ticks; onTick does nothing and onFinish sets
                // sensorIdle, so the flag turns true once five seconds pass without a restart.
                // Building it inside runOnUiThread makes its callbacks run on the UI thread.
                timer = new CountDownTimer(5000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        sensorIdle = true;
                    }
                };
            }
        });
    }

    public void restartTimer() {
        if (timer != null) {
            // Cancel then start begins a fresh five-second count from now.
            timer.cancel();
            timer.start();
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * This unregisters all the sensor listeners so sensor activity is no longer dispatched
     */
    public void unregisterSensors() {
        // Listeners are detached only when a manager exists; sampleCount and sampling are reset in
        // that same case.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, magnetometer);
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager.unregisterListener(this, proximitySensor);
            sensorManager.unregisterListener(this, lightSensor);
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager.unregisterListener(this, linearAccelSensor);
            sensorManager.unregisterListener(this, gyroscope);
            sensorManager.unregisterListener(this, gravitySensor);
            sensorManager.unregisterListener(this, ambientTempSensor);
            sensorManager.unregisterListener(this, pressureSensor);
            sensorManager.unregisterListener(this, humiditySensor);
            sampleCount = 0;
            sampling = false;
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // The idle timer is stopped while the event is handled and restarted at the end, so any
        // event from a registered sensor postpones sensorIdle by five seconds, while only
        // magnetometer and accelerometer events clear it.
        this.cancelTimer();
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            sensorIdle = false;
            magneticX = event.values[0];
            magneticY = event.values[1];
            magneticZ = event.values[2];
            // updateMagnitude runs after all three axes are stored so the magnitude comes from one
            // consistent reading.
            updateMagnitude();
        }

        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            accelX = event.values[0];
            accelY = event.values[1];
            accelZ = event.values[2];

            sensorIdle = false;

            accelDataX = accelX;
            accelDataY = accelY;
            accelDataZ = accelZ;

        }

        if (sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            linearX = event.values[0];
            linearY = event.values[1];
            linearZ = event.values[2];
        }


        if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // The gyroscope reports radians per second; converting gives degrees per second, so
            // 1.0 becomes about 57.3.
            gyroDegX = (float) Math.toDegrees(event.values[0]);
            gyroDegY = (float) Math.toDegrees(event.values[1]);
            gyroDegZ = (float) Math.toDegrees(event.values[2]);
        }
        if (sensor.getType() == Sensor.TYPE_GRAVITY) {
            gravityX = event.values[0];
            gravityY = event.values[1];
            gravityZ = event.values[2];
        }

        if (sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
            temperature = event.values[0];
            // Absolute humidity is recomputed only on temperature events, using the last stored
            // relative humidity, which stays 0 until a humidity event arrives.
            if (humiditySensor != null) {
                absoluteHumidity = computeAbsoluteHumidity(temperature, humidity);
            }
        }

        if (sensor.getType() == Sensor.TYPE_LIGHT) {
            lightLevel = event.values[0];
        }

        if (sensor.getType() == Sensor.TYPE_PRESSURE) {
            pressure = event.values[0];
        }

        if (sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
            humidity = event.values[0];
        }

        if (sensor.getType() == Sensor.TYPE_TEMPERATURE) {
            ambientTemperature = event.values[0];
        }

        if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
            proximityValue = event.values[0];
        }
        restartTimer();

    }

    @Override
    public void onTrigger(TriggerEvent event) {
        // Re-arms the one-shot significant-motion trigger only when the previous request was
        // accepted.
        if (triggerRequested) {
            this.requestTrigger();
        }
    }
}
