/*
 * Static recorder that binds one listener to the device's sensors and turns their readings into
 * periodic heading, acceleration and barometric samples. initSensors must run first, because it
 * picks the sensors, the SensorManager and the listener that the other methods use. The listener
 * overwrites one small list per sensor type with the latest values plus accuracy, and updates
 * shared status fields. startTracking allocates those lists, registers the sensors and starts a
 * 100 ms Timer that posts to a Handler. Each tick reads the latest lists, forwards acceleration,
 * appends a heading, and, while logging is on, groups pressure readings into windows that
 * uploadSamples reduces to one variance and posts. reset unregisters and releases everything.
 */
package app.config2;

import app.positioning.PostCalibrationResultTask;
import app.telemetry.CalculationLogger;
import step.detection.AccelerationLogic;
import step.detection.PedometerLogic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.PIPosition.PIRotation;
import penguin.com.pennav.Model.WarningCode;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Position.SimulationPositionsHandler;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.Util2D;

/**
 * All state is static, so every caller in the process shares one set of sensors, lists, timer and
 * handler.
 */
public class SensorRecorder {

    // ---------------- Sensors ----------------
    public static Sensor accelerometer, magnetometer, gyroscope, orientationSensor, pressureSensor, linearAccelerometer, stepCounter;
    /**
     * Set in initSensors and nulled by reset, so registering or unregistering after reset needs
     * initSensors to run again.
     */
    private static SensorManager sensorManager;
    private static Context context;
    private static SensorEventListener sensorListener;
    /**
     * Set true by the listener on every event and false by unregisterSensors; the handler ignores
     * ticks while it is false.
     */
    public static boolean sensorsActive = false;

    // ---------------- Sampled Data ----------------
    public static List<Float> gravityValues, magnetometerValues, gyroscopeValues, orientationValues, pressureValues, linearAccelerationValues;

    // ---------------- Threading & Timers ----------------
    static Timer timer;
    /**
     * Posts an empty message to handler on each timer run, so the tick logic runs on the handler's
     * thread, not the timer's thread.
     */
    static TimerTask timerTask;
    static Handler handler;

    // ---------------- Snapshot Samples ----------------
    public static List<Float> headingSamples, pendingSamples;

    /**
     * Reused on every tick: cleared and refilled with exactly four floats, either x, y, z and
     * accuracy or four zeros.
     */
    public static ArrayList<Float> rotationVectorSample;

    /**
     * Completed pressure windows, each holding debounceMs readings, waiting for uploadSamples.
     */
    public static List<List<Float>> stepWindows;
    /**
     * Scratch list for uploadSamples; it is filled with per-window deviations and replaced after
     * each variance is computed.
     */
    public static List<Double> deviations;
    public static List<Float> currentWindow;

    /**
     * -1 means no reference yet for currentWindow; otherwise it holds the lowest pressure in the
     * window. -1 works as a marker only because barometer readings are positive.
     */
    public static float referenceValue = -1f;

    // ---------------- Initialization ----------------
    public static boolean initSensors(Context applicationContext) {
        // Takes the first sensor of each type. warningCode is a single field, so when several
        // sensors are missing, the last missing one in this order wins. With both the gyroscope
        // and the barometer absent, it ends as BarometerNotAvailable. A missing plain
        // accelerometer sets no warning.
        try {
            // The listener is built before anything is registered, so registerSensors always has a
            // non-null listener once this method has run.
            sensorListener = createListener();
            context = applicationContext;
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

            List<Sensor> stepSensorList = sensorManager.getSensorList(Sensor.TYPE_STEP_COUNTER);
            if (stepSensorList.size() > 0) stepCounter = stepSensorList.get(0);
            else PILocationSharedData.warningCode = WarningCode.GetWarningCode(PILocationSharedEnum.WarningType.StepCounterNotAvailable);

            List<Sensor> linearList = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
            if (linearList.size() > 0) linearAccelerometer = linearList.get(0);
            else {
                PILocationSharedData.warningCode = WarningCode.GetWarningCode(PILocationSharedEnum.WarningType.AccelerometerNotAvailable);
                PILocationSharedData.CurrentAcceleromterStatus = PILocationSharedEnum.SensorStatus.Sensor_Not_Exists;
            }

            List<Sensor> accelList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (accelList.size() > 0) accelerometer = accelList.get(0);

            List<Sensor> gyroList = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
            if (gyroList.size() > 0) gyroscope = gyroList.get(0);
            else PILocationSharedData.warningCode = WarningCode.GetWarningCode(PILocationSharedEnum.WarningType.GyroNotAvailable);

            List<Sensor> magList = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
            if (magList.size() > 0) magnetometer = magList.get(0);
            else PILocationSharedData.warningCode = WarningCode.GetWarningCode(PILocationSharedEnum.WarningType.MagnetometerNotAvailable);

            // A missing orientation sensor is reported with the same MagnetometerNotAvailable
            // warning type as a missing magnetometer.
            List<Sensor> orientationList = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
            if (orientationList.size() > 0) orientationSensor = orientationList.get(0);
            else {
                PILocationSharedData.warningCode = WarningCode.GetWarningCode(PILocationSharedEnum.WarningType.MagnetometerNotAvailable);
                PILocationSharedData.CurrentOrientationStatus = PILocationSharedEnum.SensorStatus.Sensor_Not_Exists;
            }

            List<Sensor> pressureList = sensorManager.getSensorList(Sensor.TYPE_PRESSURE);
            if (pressureList.size() > 0) pressureSensor = pressureList.get(0);
            else {
                // Without a barometer, the transition status is pinned to None and the pressure
                // sensor stays null, so the handler skips the whole pressure branch.
                PILocationSharedData.CurrentTransitionStatus = PILocationSharedEnum.FloorTransitionType.None;
                PILocationSharedData.CurrentPressureSensorStatus = PILocationSharedEnum.SensorStatus.Sensor_Not_Exists;
                PILocationSharedData.warningCode = WarningCode.GetWarningCode(PILocationSharedEnum.WarningType.BarometerNotAvailable);
            }

            // false comes only from a thrown exception, for example when the context yields no
            // SensorManager; missing sensors still return true.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    // ---------------- Tracking Control ----------------
    public static void registerSensors() {
        // Registers each sensor found by initSensors at the fastest rate with the shared listener.
        // If initSensors has not run, every sensor field is null and nothing registers.
        try {
            if (accelerometer != null)
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            if (gyroscope != null)
                sensorManager.registerListener(sensorListener, gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
            if (magnetometer != null)
                sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
            if (orientationSensor != null) {
                sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_FASTEST);
                // InProgress holds until the first event's accuracy replaces it in the listener.
                PILocationSharedData.CurrentOrientationStatus = PILocationSharedEnum.SensorStatus.Sensor_Initialization_InProgress;
            }
            if (pressureSensor != null) {
                sensorManager.registerListener(sensorListener, pressureSensor, SensorManager.SENSOR_DELAY_FASTEST);
                PILocationSharedData.CurrentPressureSensorStatus = PILocationSharedEnum.SensorStatus.Sensor_Initialization_InProgress;
            }
            if (linearAccelerometer != null) {
                sensorManager.registerListener(sensorListener, linearAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
                PILocationSharedData.CurrentAcceleromterStatus = PILocationSharedEnum.SensorStatus.Sensor_Initialization_InProgress;
            }
            if (stepCounter != null)
                sensorManager.registerListener(sensorListener, stepCounter, SensorManager.SENSOR_DELAY_FASTEST);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Call after initSensors; the return value is false only when setup throws, and sensors
     * registered before the throw stay registered.
     */
    public static boolean startTracking() {
        // The listener writes only into non-null lists, so readings that arrive before these lists
        // exist are dropped rather than stored.
        try {
            gravityValues = new ArrayList<>();
            magnetometerValues = new ArrayList<>();
            gyroscopeValues = new ArrayList<>();
            orientationValues = new ArrayList<>();
            pressureValues = new ArrayList<>();
            linearAccelerationValues = new ArrayList<>();

            headingSamples = new ArrayList<>();
            rotationVectorSample = new ArrayList<>();
            pendingSamples = new ArrayList<>();
            stepWindows = new ArrayList<>();
            currentWindow = new ArrayList<>();
            deviations = new ArrayList<>();
            referenceValue = -1f;

            // Registration happens after the lists exist, so the first events have somewhere to
            // go.
            registerSensors();

            timer = new Timer();
            // A Handler built without a Looper binds to the calling thread's Looper, so this must
            // run on a thread that has one; otherwise the constructor throws and startTracking
            // returns false.
            handler = (new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // Nothing is sampled until at least one sensor event has arrived since the
                        // last unregister.
                        if (!sensorsActive) return;

                        // Forward the latest linear acceleration sample (zeros if unavailable)
                        if (rotationVectorSample != null) {
                            rotationVectorSample.clear();
                            // A size of 4 means the listener has stored a full x, y, z and
                            // accuracy reading since startTracking.
                            if (linearAccelerometer != null && linearAccelerationValues.size() == 4) {
                                rotationVectorSample.add(linearAccelerationValues.get(0));
                                rotationVectorSample.add(linearAccelerationValues.get(1));
                                rotationVectorSample.add(linearAccelerationValues.get(2));
                                rotationVectorSample.add(linearAccelerationValues.get(3));
                            } else {
                                rotationVectorSample.add(0f);
                                rotationVectorSample.add(0f);
                                rotationVectorSample.add(0f);
                                rotationVectorSample.add(0f);
                            }
                            // The estimator is called on every tick, with zeros when no linear
                            // acceleration is available, so it always receives a four-value
                            // sample.
                            AccelerationLogic.estimatePedestrianStatus(rotationVectorSample);
                        }

                        // Converts azimuth into a heading relative to map north in (-180, 180].
                        // Azimuth 10 with MapNorth 350 gives -340, then +360 = 20; azimuth 300
                        // with MapNorth 20 gives 280, then -360 = -80. A null CurrentFloor throws
                        // here, and the outer catch ends the tick before the pressure branch.
                        if (orientationSensor != null && orientationValues.size() == 4) {
                            float rot = orientationValues.get(0) - PILocationSharedData.CurrentFloor.settings.MapNorth;
                            if(rot <= -180.0f){
                                rot += 360.0f;
                            }
                            if(rot > 180.0f){
                                rot -= 360.0f;
                            }
                            headingSamples.add(rot);
                        } else {
                            // 999 lies outside the normalised range, so it marks a tick with no
                            // usable heading.
                            headingSamples.add(999.0f);
                        }

                        if (pressureSensor != null) {
                            // Two entries mean the listener has stored a value and its accuracy.
                            if (pressureValues.size() == 2) {
                                // Only medium or high barometer accuracy goes on; otherwise the
                                // tick ends here, skipping both transition detection and window
                                // collection.
                                if(PILocationSharedData.CurrentPressureSensorStatus != PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH && PILocationSharedData.CurrentPressureSensorStatus != PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM){
                                    return;
                                }

                                if(PILocationSharedData.CurrentFloor != null && PILocationSharedData.CurrentFloor != new Floor()){
                                    // The raw pressure reading, in hPa, goes to floor transition
                                    // detection on every accepted tick, whether logging is on or
                                    // not.
                                    PILocationSharedData.FT.detectTransition(pressureValues.get(0));
                                }

                                // Collect pressure windows while logging is enabled
                                if(!StepConfig.logEnabled) return;

                                // Nothing in this file clears isPaused once it is set, so after a
                                // successful upload collection stays stopped until other code
                                // resumes it.
                                if (!StepConfig.isPaused) {
                                    // The session ends when the time since
                                    // StepConfig.lastUpdateTime passes sessionTimeoutMs;
                                    // collection below extends sessionTimeoutMs, which pushes this
                                    // deadline later.
                                    if (System.currentTimeMillis() - StepConfig.lastUpdateTime > StepConfig.sessionTimeoutMs) {
                                        // isRunning blocks a second upload from starting while one
                                        // is in progress; both outcomes set it back to false.
                                        if (!StepConfig.isRunning) {
                                            StepConfig.isRunning = true;
                                            // Both outcomes discard all windows. On failure, if
                                            // the deadline is still past, each later tick calls
                                            // uploadSamples with no windows, gets false at once,
                                            // and collects nothing until lastUpdateTime or
                                            // sessionTimeoutMs changes.
                                            if (uploadSamples()) {
                                                currentWindow = new ArrayList<>();
                                                stepWindows = new ArrayList<>();
                                                StepConfig.isPaused = true;
                                                StepConfig.isRunning = false;
                                                referenceValue = -1f;
                                            } else {
                                                currentWindow = new ArrayList<>();
                                                stepWindows = new ArrayList<>();
                                                StepConfig.isPaused = false;
                                                StepConfig.isRunning = false;
                                                referenceValue = -1f;
                                            }
                                        }
                                    } else {
                                        // On the first tick of a floor transition, one transition
                                        // is counted, the deadline is extended, the open window is
                                        // dropped and so is the latest completed window. Later
                                        // ticks of the same transition return early, so no
                                        // pressure is collected mid-transition. With three
                                        // completed windows, two remain, and sessionTimeoutMs
                                        // grows by resetIntervalMs plus lastEventTimeMs twice.
                                        if (PILocationSharedData.CurrentTransitionStatus != PILocationSharedEnum.FloorTransitionType.None) {
                                            if (!StepConfig.debugEnabled) {
                                                StepConfig.debugEnabled = true;
                                                StepConfig.totalSteps++;
                                                StepConfig.sessionTimeoutMs += StepConfig.resetIntervalMs;
                                                currentWindow = new ArrayList<>();
                                                referenceValue = -1f;
                                                StepConfig.sessionTimeoutMs += StepConfig.lastEventTimeMs;
                                                if (stepWindows.size() > 0) {
                                                    stepWindows.remove(stepWindows.size() - 1);
                                                    StepConfig.sessionTimeoutMs += StepConfig.lastEventTimeMs;
                                                }
                                            } else return;
                                        } else {
                                            // Clearing the flag once the transition ends lets the
                                            // next transition be counted and trimmed again.
                                            StepConfig.debugEnabled = false;
                                        }

                                        // A reading that has drifted at least minCount from the
                                        // window's lowest value discards the open window and
                                        // extends the deadline. If minCount were 0.2, a reference
                                        // of 1013.20 and a reading of 1013.45 differ by 0.25 and
                                        // trigger the discard.
                                        if (currentWindow.size() > 0 &&
                                                (referenceValue != -1f && Math.abs(pressureValues.get(0) - referenceValue) >= StepConfig.minCount)) {
                                            StepConfig.sessionStartTime++;
                                            currentWindow = new ArrayList<>();
                                            referenceValue = -1f;
                                            StepConfig.sessionTimeoutMs += StepConfig.lastEventTimeMs;
                                        }

                                        // debounceMs is compared with a reading count, and at one
                                        // reading per 100 ms tick a value of 50 closes a window
                                        // after about 5 seconds of readings.
                                        if (currentWindow.size() >= StepConfig.debounceMs) {
                                            stepWindows.add(currentWindow);
                                            currentWindow = new ArrayList<>();
                                            referenceValue = -1f;
                                        }

                                        // The reading is added before the reference is updated, so
                                        // it becomes the first reading of a freshly opened window.
                                        currentWindow.add(pressureValues.get(0));

                                        // Overall, referenceValue takes the first reading after
                                        // each reset to -1 and then follows the lowest reading in
                                        // the window.
                                        if (currentWindow.size() == 0) {
                                            referenceValue = pressureValues.get(0);
                                        } else if (referenceValue == -1f || pressureValues.get(0) < referenceValue) {
                                            referenceValue = pressureValues.get(0);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            });

            // Copying handler into a local means that a reset nulling the field between the check
            // and the send cannot cause a null dereference.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Handler currentHandler = handler;
                    if (currentHandler != null) {
                        currentHandler.sendEmptyMessage(0);
                    }
                }
            };

            // Run handler callback every 100 ms (same as 10 times/sec)
            timer.scheduleAtFixedRate(timerTask, 0, 100);

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Subtracts each window's own mean from its readings and pools those deviations across all
     * windows; the variance of the pool becomes StepConfig.scaleFactor. Windows [1000, 1002] and
     * [990, 990, 993] have means 1001 and 991 and pool to [-1, 1, -1, -1, 2]. With no windows, or
     * an empty window, it returns false.
     */
    public static boolean uploadSamples(){
        try {
            if(stepWindows.size() == 0)
                return false;
            for (List<Float> wind : stepWindows) {

                if(wind.size() == 0){
                    return false;
                }
                double mean = Util2D.getMean(wind);
                for (float value : wind) {
                    double deviation = (value - mean);
                    deviations.add(deviation);
                }

            }

            if(deviations.size() == 0)
                return false;
            StepConfig.scaleFactor = Util2D.getVariance(deviations);

            // A fresh list means the next upload does not reuse this session's deviations.
            deviations = new ArrayList<>();

            // Builds one string per window in which every value is followed by
            // StepConfig.separator; with a comma separator, window [1000.0, 1002.0] becomes
            // "1000.0,1002.0,".
            String values = "";
            int counter = 1;
            for (List<Float> wind : stepWindows) {
                for (float value : wind) {
                    values = values + value + StepConfig.separator;
                }
                // Each window is logged under a 1-based counter with the shared scaleFactor; the
                // constructor is called only for its effect, and the object is not kept.
                new CalculationLogger(PILocationSharedData.SessionID, counter + "", PILocationSharedData.IMEI, PILocationSharedData.UserID, StepConfig.scaleFactor + "", values);
                values = "";
                counter++;
            }

            // THREAD_POOL_EXECUTOR runs the post in parallel rather than on the serial default
            // executor. true means the post was started, not that it succeeded.
            new PostCalibrationResultTask(PILocationSharedData.IMEI, PILocationSharedData.UserID, StepConfig.scaleFactor + "", context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        }
        catch (Exception ex) {
            // After an exception the scratch list is replaced and false tells the handler to
            // discard the windows without pausing.
            deviations = new ArrayList<>();
            return false;
        }
    }

    /**
     * Detaches the listener from each known sensor and sets the tracked statuses to None; the
     * timer and lists stay alive, and sensorsActive false makes every tick return at once.
     */
    public static boolean unregisterSensors() {
        try {
            if (accelerometer != null)
                sensorManager.unregisterListener(sensorListener, accelerometer);
            if (gyroscope != null)
                sensorManager.unregisterListener(sensorListener, gyroscope);
            if (magnetometer != null)
                sensorManager.unregisterListener(sensorListener, magnetometer);
            if (orientationSensor != null) {
                sensorManager.unregisterListener(sensorListener, orientationSensor);
                PILocationSharedData.CurrentOrientationStatus = PILocationSharedEnum.SensorStatus.None;
            }
            if (pressureSensor != null) {
                sensorManager.unregisterListener(sensorListener, pressureSensor);
                PILocationSharedData.CurrentPressureSensorStatus = PILocationSharedEnum.SensorStatus.None;
            }
            if (linearAccelerometer != null) {
                sensorManager.unregisterListener(sensorListener, linearAccelerometer);
                PILocationSharedData.CurrentAcceleromterStatus = PILocationSharedEnum.SensorStatus.None;
            }
            if (stepCounter != null)
                sensorManager.unregisterListener(sensorListener, stepCounter);

            sensorsActive = false;
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    // ---------------- Listener ----------------
    public static SensorEventListener createListener() {
        // One listener instance serves every sensor. Each reading list is cleared and refilled
        // with the event values followed by the accuracy cast to float, and the handler reads
        // these lists.
        return new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {}

            @Override
            public void onSensorChanged(SensorEvent event) {
                // Locks on the listener itself, so concurrent deliveries to this listener are
                // handled one at a time.
                synchronized (this) {
                    try {
                        int sensorType;

                        // Any event from any sensor marks sensors active, which lets the handler
                        // start sampling.
                        sensorsActive = true;
                        sensorType = event.sensor.getType();

                        switch (sensorType) {
                            case Sensor.TYPE_MAGNETIC_FIELD:
                                if (magnetometerValues != null) {
                                    magnetometerValues.clear();
                                    magnetometerValues.add(event.values[0]);
                                    magnetometerValues.add(event.values[1]);
                                    magnetometerValues.add(event.values[2]);
                                    magnetometerValues.add((float) event.accuracy);
                                }
                                // SensorManager accuracy constants run from UNRELIABLE (0) to HIGH
                                // (3), with NO_CONTACT at -1, so any accuracy of 1 or less raises
                                // the low-accuracy warning.
                                if (event.accuracy <= 1)
                                    PILocationSharedData.warningCode =
                                            WarningCode.GetWarningCode(PILocationSharedEnum.WarningType.MagnetometerAccuracyLow);
                                break;

                            case Sensor.TYPE_GYROSCOPE:
                                if (gyroscopeValues != null) {
                                    gyroscopeValues.clear();
                                    gyroscopeValues.add(event.values[0]);
                                    gyroscopeValues.add(event.values[1]);
                                    gyroscopeValues.add(event.values[2]);
                                    gyroscopeValues.add((float) event.accuracy);
                                }
                                break;

                            case Sensor.TYPE_ORIENTATION:
                                if (orientationValues != null) {
                                    orientationValues.clear();
                                    orientationValues.add(event.values[0]);
                                    orientationValues.add(event.values[1]);
                                    orientationValues.add(event.values[2]);
                                    orientationValues.add((float) event.accuracy);
                                }
                                // Rotation is not wrapped: azimuth 10 with MapNorth 350 gives 10 -
                                // 350 + 90 = -250. It stays 0 when no floor is set.
                                PILocationSharedData.absoluteRotaionDegree = Math.round(event.values[0]);
                                float Rotation = 0;
                                if (PILocationSharedData.CurrentFloor != null)
                                    Rotation = PILocationSharedData.absoluteRotaionDegree -
                                            PILocationSharedData.CurrentFloor.settings.MapNorth + 90;

                                // Listeners are notified on every orientation event, whatever its
                                // accuracy.
                                if (PILocationManager.sdkLocationResponse != null)
                                    PILocationManager.sdkLocationResponse.onRotationChange(
                                            new PIRotation(PILocationSharedData.absoluteRotaionDegree, Rotation, event.accuracy));

                                // While the simulator is scanning, the hardware accuracy does not
                                // overwrite the orientation status; any unrecognised accuracy maps
                                // to NO_CONTACT.
                                if (!SimulationPositionsHandler.Simulator_Scan) {
                                    switch (event.accuracy) {
                                        case SensorManager.SENSOR_STATUS_UNRELIABLE:
                                            PILocationSharedData.CurrentOrientationStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_UNRELIABLE;
                                            break;
                                        case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                                            PILocationSharedData.CurrentOrientationStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_LOW;
                                            break;
                                        case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                                            PILocationSharedData.CurrentOrientationStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM;
                                            break;
                                        case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                                            PILocationSharedData.CurrentOrientationStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH;
                                            break;
                                        default:
                                            PILocationSharedData.CurrentOrientationStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_NO_CONTACT;
                                            break;
                                    }
                                }
                                // ForceNoneIMU is applied after the accuracy mapping, so it always
                                // overrides that status.
                                if (PILocationSharedData.ForceNoneIMU)
                                    PILocationSharedData.CurrentOrientationStatus =
                                            PILocationSharedEnum.SensorStatus.Sensor_Not_Exists;
                                break;

                            case Sensor.TYPE_PRESSURE:
                                if (pressureValues != null) {
                                    pressureValues.clear();
                                    pressureValues.add(event.values[0]);
                                    pressureValues.add((float) event.accuracy);
                                }
                                // The displayed barometer value updates on every event, even when
                                // its accuracy later stops the handler from using it.
                                PILocationSharedData.CurrentBarometerValue = event.values[0] + "";
                                // There is no default branch, so an unrecognised accuracy keeps
                                // the previous status, initially InProgress. The handler treats
                                // that as neither medium nor high and skips pressure.
                                switch (event.accuracy) {
                                    case SensorManager.SENSOR_STATUS_UNRELIABLE:
                                        PILocationSharedData.CurrentPressureSensorStatus =
                                                PILocationSharedEnum.SensorStatus.SENSOR_STATUS_UNRELIABLE;
                                        break;
                                    case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                                        PILocationSharedData.CurrentPressureSensorStatus =
                                                PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_LOW;
                                        break;
                                    case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                                        PILocationSharedData.CurrentPressureSensorStatus =
                                                PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM;
                                        break;
                                    case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                                        PILocationSharedData.CurrentPressureSensorStatus =
                                                PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH;
                                        break;
                                }
                                break;

                            case Sensor.TYPE_LINEAR_ACCELERATION:
                                if (linearAccelerationValues != null) {
                                    linearAccelerationValues.clear();
                                    linearAccelerationValues.add(event.values[0]);
                                    linearAccelerationValues.add(event.values[1]);
                                    linearAccelerationValues.add(event.values[2]);
                                    linearAccelerationValues.add((float) event.accuracy);
                                }

                                // As with pressure, there is no default branch here, so
                                // unrecognised accuracies leave the accelerometer status
                                // unchanged.
                                if (!SimulationPositionsHandler.Simulator_Scan) {
                                    switch (event.accuracy) {
                                        case SensorManager.SENSOR_STATUS_UNRELIABLE:
                                            PILocationSharedData.CurrentAcceleromterStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_UNRELIABLE;
                                            break;
                                        case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                                            PILocationSharedData.CurrentAcceleromterStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_LOW;
                                            break;
                                        case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                                            PILocationSharedData.CurrentAcceleromterStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM;
                                            break;
                                        case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                                            PILocationSharedData.CurrentAcceleromterStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH;
                                            break;
                                    }
                                }
                                if (PILocationSharedData.ForceNoneIMU)
                                    PILocationSharedData.CurrentAcceleromterStatus =
                                            PILocationSharedEnum.SensorStatus.Sensor_Not_Exists;
                                break;

                            case Sensor.TYPE_STEP_COUNTER:
                                // The step counter reports cumulative steps as a float; it is cast
                                // to int and handed straight to the pedometer without being stored
                                // here.
                                PedometerLogic.calculatePedoSteps((int) event.values[0], event.accuracy, 0);
                                break;
                        }
                    } catch (Exception ex) {
                        // Only the exception message is recorded, and the event is then dropped.
                        PILocationUtil.writeExceptionInternal(ex.getMessage());
                    }
                }
            }
        };
    }


    // -------- Sensors Toggle
    public static void setListening(boolean flag) {
        // Toggles only the registrations and leaves the timer and lists alone; after an
        // unregister, ticks stay idle until the first event following re-registration.
        if (flag) {
            registerSensors();
        } else {
            unregisterSensors();
        }
    }

    // ---------------- Reset ----------------
    public static void reset() {
        // Unregistering must come first, while sensorManager and the listener are still set,
        // because it needs both.
        unregisterSensors();

        // The lists are cleared rather than nulled, so a tick still running keeps valid, empty
        // lists to read.
        if (headingSamples != null) headingSamples.clear();
        if (pendingSamples != null) pendingSamples.clear();
        if (rotationVectorSample != null) rotationVectorSample.clear();
        if (stepWindows != null) stepWindows.clear();
        if (deviations != null) deviations.clear();
        if (currentWindow != null) currentWindow.clear();

        accelerometer = null;
        magnetometer = null;
        gyroscope = null;
        orientationSensor = null;
        pressureSensor = null;
        linearAccelerometer = null;
        stepCounter = null;
        context = null;
        sensorManager = null;

        // Cancelling the timer stops future ticks, and removing messages drops any tick already
        // posted but not yet handled.
        if (timer != null) timer.cancel();
        if (timerTask != null) timerTask.cancel();
        if (handler != null) handler.removeCallbacksAndMessages(null);

        // Once handler is null, a timer run already in progress skips its send; initSensors must
        // run again before sensors can be registered.
        sensorListener = null;
        handler = null;
    }
}
