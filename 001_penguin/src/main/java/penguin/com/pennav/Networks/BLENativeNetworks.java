/*
 * Runs a repeating Bluetooth LE scan cycle and collects every advertisement seen into a static
 * list of LogRecord entries. StartResetTimer starts a timer that calls ResetScan on the shared
 * scanner instance every few milliseconds. ResetScan keeps a scan running for StopTime
 * milliseconds, stops it, waits WaitTime, and then starts a fresh one through StartScanFilter.
 * Results arrive through scanCallback and are stored by SaveCallBackResult. startBLEScanning
 * clears earlier readings and timestamps and re-enables the cycle, while StopScan(true) halts it
 * by setting isStopScan, which the timer task checks on each tick. The context, Bluetooth handles,
 * result lists and timer are static and shared by all instances.
 */
package penguin.com.pennav.Networks;

import step.detection.StepDetectionLogic;

import app.bluedot.PositionHandler;
import app.config2.SensorRecorder;
import positioning.LogRecord;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;

public class BLENativeNetworks {

    public static Context context;
    // Array List for use on Locate Flow ...
    public static ArrayList<LogRecord> BeaconsResult = new ArrayList<>();
    // Array List that use for Scan Only
    public static ArrayList<LogRecord> ScanBeaconsResult = new ArrayList<>();

    /**
     * Created once by StartResetTimer and then reused, so a second call while it exists schedules
     * nothing more.
     */
    public static Timer mResetTimer;

    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    public boolean ScanInProcess = false;
    public boolean isStopScan = false;

    /**
     * ScanTS is when the current scan started and StopTS is when the last one stopped, both in
     * epoch milliseconds; a ScanTS of 0 means no cycle has run since the last clearing stop.
     */
    public long ScanTS = 0;
    public long StopTS = 0;

    /**
     * These record only the first ResetScan start, the first real scanner start and the first
     * result, and nothing in this class resets them.
     */
    public long debugStartScanFilter = 0;
    public long firstStartTS = 0;
    public long availabileTS = 0;

    /**
     * Scan length and pause length, in milliseconds, for the ResetScan cycle.
     */
    public static long StopTime = 6600;
    public static long WaitTime = 1000;

    boolean enabled = true;

    public static BluetoothManager bluetoothManager;
    public static BluetoothAdapter bluetoothAdapter;
    public static BluetoothLeScanner bluetoothScanner;

    /**
     * Sets the shared static context and replaces both static result lists with new empty ones, so
     * anything still holding the old lists no longer sees new readings.
     */
    public BLENativeNetworks(Context appContext) {
        try {

            this.context = appContext;

            if (bluetoothAdapter != null) {
                bluetoothAdapter.isEnabled();
            }

            ScanBeaconsResult = new ArrayList<LogRecord>();
            BeaconsResult = new ArrayList<LogRecord>();

            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("BLENativeNetworks - Constructor : " + Ex.getMessage());
        }
    }

    /**
     * Clears heading samples, both beacon lists, and the BLE and GPS scan logs kept by
     * PositionHandler; if any step throws, the clears after it are skipped.
     */
    public void ClearReadings() {
        try {

            SensorRecorder.headingSamples.clear();
            ScanBeaconsResult.clear();
            BeaconsResult.clear();
            PositionHandler.bleScanLog = "";
            PositionHandler.gpsScanLog = "";

        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("BLENativeNetworks - ClearReadings : " + Ex.getMessage());
        }
    }

    /**
     * Does not start the radio itself. It clears old data and step results, resets report timing
     * to the shared BLE interval, zeroes the shared timestamps, and clears isStopScan so the
     * running timer resumes calling ResetScan.
     */
    public void startBLEScanning() {
        try {

            ClearReadings();

            StepDetectionLogic.clearResultSteps();

            PositionHandler.lastReportTime = System.currentTimeMillis();
            PositionHandler.positionReportInterval = PILocationSharedData.BLEScanInterval;
            PILocationSharedData.LastBLEScanTimeStamp = 0;
            PILocationSharedData.LastGetEPTimeStamp = 0;
            isStopScan = false;

        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("BLENativeNetworks - startBLEScanning : " + Ex.getMessage());
        }
    }

    public boolean StartResetTimer() {
        boolean result = true;
        try {

            if (mResetTimer == null) {
                mResetTimer = new Timer();
                // Fires at once and then every 5 ms; most ticks do nothing because ResetScan only
                // acts once a time threshold has passed.
                mResetTimer.scheduleAtFixedRate(new BLENativeNetworks.ResetTask(),
                        0, 5);
            }

        } catch (Exception Ex) {
            result = false;
            PILocationUtil.writeExceptionInternal("BLENativeNetworks - StartResetTimer : " + Ex.getMessage());
        }

        return result;
    }

    /**
     * Worked example with StopTime 6600 and WaitTime 1000: a scan that starts at t=0 is stopped on
     * the first tick at or after t=6600, StopTS is set then, and the next scan starts on the first
     * tick at or after t=7600. With a WaitTime of 0 or less, a running scan is never stopped here.
     */
    public void ResetScan() {

        try {

            if (ScanInProcess) {
                if (System.currentTimeMillis() - ScanTS >= StopTime) {
                    if (WaitTime > 0) {
                        StopScan(false);
                        ScanInProcess = false;
                        StopTS = System.currentTimeMillis();
                    }
                }
            }

            if (!ScanInProcess) {

                // A ScanTS of 0 means the cycle was reset, so the wait is skipped and a scan
                // starts on this tick.
                if (ScanTS != 0) {
                    if (System.currentTimeMillis() - StopTS < WaitTime)
                        return;
                }

                ScanTS = System.currentTimeMillis();
                StopTS = System.currentTimeMillis();
                // Start scan again ...
                if (debugStartScanFilter == 0)
                    debugStartScanFilter = System.currentTimeMillis();

                StartScanFilter();
                // Set here at once, even though the async task in StartScanFilter sets it again,
                // so later ticks do not start a second scan before that task runs.
                ScanInProcess = true;
            }
        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("BLENativeNetworks - ResetScan : " + Ex.getMessage());
        }
    }

    public class ResetTask extends TimerTask {
        @Override
        public void run() {
            try {
                // Uses the shared scanner held in PILocationSharedData, not necessarily the
                // instance that created the timer.
                if (PILocationSharedData.NativeBLEScanner.isStopScan)
                    return;
                PILocationSharedData.NativeBLEScanner.ResetScan();
            } catch (Exception Ex) {
                PILocationUtil.writeExceptionInternal("BLENativeNetworks - ResetTask : " + Ex.getMessage());
            }
        }
    }

    /**
     * Stops on a new thread, so the caller returns before the scan has ended and ScanInProcess is
     * cleared later. Passing true is the full stop: it sets isStopScan to halt the timer cycle and
     * wipes timestamps and readings. Passing false is the periodic stop that ResetScan uses.
     */
    public void StopScan(final boolean clearResults) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // When the adapter exists but is off, the scanner is not touched; the flags
                    // are still updated as they would be for a normal stop.
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                        if (clearResults)
                            isStopScan = true;
                        ScanInProcess = false;
                        return;
                    }

                    // Flushes any queued results to the callback before stopping, so readings
                    // buffered by the controller are delivered rather than dropped.
                    bluetoothScanner.flushPendingScanResults(scanCallback);
                    bluetoothScanner.stopScan(scanCallback);

                    if (clearResults) {
                        isStopScan = true;

                        // Zeroing ScanTS lets the next ResetScan after a restart begin scanning
                        // without waiting.
                        ScanTS = 0;
                        StopTS = 0;
                        PILocationSharedData.LastBLEScanTimeStamp = 0;
                        PILocationSharedData.LastGetEPTimeStamp = 0;

                        ClearReadings();
                    }
                    ScanInProcess = false;

                }
            }).start();
        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("BLENativeNetworks - StopScan : " + Ex.getMessage());
        }
    }

    /**
     * Passes immediate results to SaveCallBackResult tagged 0, and each batched result tagged 1.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        public void onScanResult(int callbackType, ScanResult result) {
            // will be called when the device found a new Bluetooth LE advertisement
            SaveCallBackResult(result, 0);
        }

        public void onBatchScanResults(List<ScanResult> results) {
            // will be called when a batch scanning is configured and the internal buffer is full
            for (ScanResult sr : results) {
                // report all results of the batch scan to our callback
                SaveCallBackResult(sr, 1);
            }
        }

        public void onScanFailed(int errorCode) {
            // will be called when the scanning on this device failed for some reason
        }
    };

    public void StartScanFilter() {
        try {

            // A disabled adapter skips the start, but ResetScan still marks a scan as in process,
            // so the cycle simply retries after the next stop and wait.
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled())
                return;

            ScanFilter.Builder builder = new ScanFilter.Builder();

            // set up the filters we like to use
            final List<ScanFilter> filters = new ArrayList<ScanFilter>();
            // A single empty filter places no restriction, so every advertisement is reported.
            filters.add(builder.build());

            ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
            settingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            settingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
            settingsBuilder.setNumOfMatches(3);
            settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            // Both branches set a report delay of 0, so results arrive one at a time through
            // onScanResult rather than in batches.
            if (bluetoothAdapter.isOffloadedScanBatchingSupported()) {
                settingsBuilder.setReportDelay(0);
            } else {
                settingsBuilder.setReportDelay(0l);
            }
            final ScanSettings settings = settingsBuilder.build();

            // startScan runs on the AsyncTask thread pool and expects bluetoothScanner to be set
            // already.
            AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    bluetoothScanner.startScan(filters, settings, scanCallback);
                    ScanInProcess = true;

                    if (firstStartTS == 0)
                        firstStartTS = System.currentTimeMillis();
                }
            });


        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("BLENativeNetworks - StartScanFilter : " + Ex.getMessage());
        }
    }

    public void SaveCallBackResult(ScanResult result, int type) {

        try {

            if (availabileTS == 0) {
                availabileTS = System.currentTimeMillis();
            }

            // Builds a reading from the RSSI, the raw advertisement bytes, the result and the
            // device address; if any of these calls throws, for example when there is no scan
            // record, the reading is dropped and the error is logged.
            LogRecord reading = new LogRecord(result.getRssi(), result.getScanRecord().getBytes(), result, result.getDevice().getAddress());

            // Only the scan-only list is filled here; BeaconsResult is cleared in this class but
            // never added to.
            ScanBeaconsResult.add(reading);

        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("BLENativeNetworks - SaveCallBackResult : " + Ex.getMessage());
        }

    }

    public void release() {
        // Clears the static context, which every instance shares.
        this.context = null;
    }

}
