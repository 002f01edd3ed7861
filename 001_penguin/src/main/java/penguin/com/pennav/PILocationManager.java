/*
 * Coordinates the positioning SDK entirely through static state: the host assigns configuration
 * and delegates, then calls initialize, which validates the configuration, copies its settings
 * into PILocationSharedData, starts sensors and hands off to data loading. startUpdateLocation and
 * stopUpdateLocation move CurrentSDKOperation between ReadyForPositionUpdate and GetPosition,
 * creating or restarting the shared PositionHandler. initialize leaves the operation at
 * DataLoading, so starting succeeds only once the shared state has reached ReadyForPositionUpdate.
 * release disposes scanners and handlers and clears the static references, so configuration and
 * delegates must be supplied again before reuse.
 */
package penguin.com.pennav;

import app.venue.PositionUpdater;

import venue.loader.SystemSettingsFetcher;
import venue.loader.SdkDataLoader;

import app.config2.SensorRecorder;

import step.detection.StepDetectionLogic;

import app.bluedot.PositionHandler;
import app.bluedot.BlueDotNavigator;

import app.config.GetEpTask;

import positioning.Counters;

import android.app.Activity;
import android.content.Context;

import penguin.com.pennav.Database.RoomDB;
import penguin.com.pennav.Interface.PIInitializerDelegate;
import penguin.com.pennav.Interface.PILocationManagerDelegate;
import penguin.com.pennav.Model.PIPosition.PILocation;
import penguin.com.pennav.Model.SessionData;
import penguin.com.pennav.Networks.BLENativeNetworks;
import penguin.com.pennav.Networks.GpsLocation;
import penguin.com.pennav.Position.SimulationPositionsHandler;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.WebServices.Volley.MyVolley;

/**
 * <prep>
 * * public class PILocationManager : this is the main publish class in the SDK which is responsible of all coordination flows.
 * * public static Configuration configuration : this is device configuration.
 * * public static Activity mainActivity : this is the main acyivity .
 * * public static Context mainContext : this is the main Context.
 * * public static PIInitializerDelegate sdkInitializeResponse : this is the initilization event.
 * * public static PILocationManagerDelegate sdkLocationResponse : this is the location manager event.
 * </prep>
 * <getters>
 * * public static boolean isDebug() : return isDebug --> return Debug messages.
 * * public static void setLanguageCode(String languageCode): Set the language which will be displayed for system messages.
 * </getters>
 * <setters>
 * * public static boolean setSDKInitializeResponseClient(PIInitializerDelegate sdkInitializeResponse):it's used to set the initialize event delegate.
 * * public static boolean setSDKLocationResponseClient(PILocationManagerDelegate sdkLocationResponse): it's used to set  the position response event handler delegate.
 * </setters>
 * <functions>
 * * public static void initialize():Initialize the system resources and download mandatory data for position engine.
 * * public static boolean startUpdateLocation(Activity mainActivity, String userName):start update the location
 * * public static boolean stopUpdateLocation():Stop the currently tracking.
 * * public static boolean setUserTrustedFloor(int level):set the Trusted floor
 * * public static PILocation getLastKnownLocation():Get the last know location.
 * * public static void validateLocation():Validate true location.
 * * public static void activateSensors(boolean isActive):activate the susor/
 * * public static String GetVersion():Get the version sdk
 * * public static void release():Release variables and Reset to the default.
 * </functions>
 *
 */
public class PILocationManager {
    /**
     * Receives the trusted-floor notification from setUserTrustedFloor; cleared by release.
     */
    public static PILocationManagerDelegate sdkLocationResponse;
    /**
     * Receives progress and error notifications from initialize, startUpdateLocation and
     * stopUpdateLocation; every call site checks it for null first.
     */
    public static PIInitializerDelegate sdkInitializeResponse;
    /**
     * Taken from configuration in initialize; startUpdateLocation uses it, not the activity it is
     * given, to build the PositionHandler.
     */
    public static Context mainContext;
    /**
     * Set by initialize and replaced by startUpdateLocation whenever that call passes a non-null
     * activity.
     */
    public static Activity mainActivity;
    /**
     * Must be assigned by the caller before initialize; a null value only records
     * SDKConfigurationNull and returns.
     */
    public static Configuration configuration;
    /**
     * Starts true and nothing in this class changes it.
     */
    private static boolean isDebug = true;

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * initialize later overwrites this value with configuration.languageCode, so a code set before
     * initialize does not survive it.
     */
    public static void setLanguageCode(String languageCode) {
        PILocationSharedData.languageCode = languageCode;
    }

    /**
     * A null delegate returns false and keeps the previously registered one.
     */
    public static boolean setSDKInitializeResponseClient(PIInitializerDelegate sdkInitializeResponse) {
        if (sdkInitializeResponse == null)
            return false;

        try {
            PILocationManager.sdkInitializeResponse = sdkInitializeResponse;
            return true;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("PILocationManager - setSDKResponse : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Same rule as the initializer setter: null is rejected and the old delegate stays.
     */
    public static boolean setSDKLocationResponseClient(PILocationManagerDelegate sdkLocationResponse) {
        if (sdkLocationResponse == null)
            return false;

        try {
            PILocationManager.sdkLocationResponse = sdkLocationResponse;
            return true;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("PILocationManager - setSDKResponse : " + ex.getMessage());
            return false;
        }
    }

    public static void initialize() {
        try {
            Configuration config = configuration;
            if (config == null) {
                PositionUpdater.setErrorCode(PILocationSharedEnum.ErrorType.SDKConfigurationNull);
                return;
            }

            // A configuration flagged as erroneous stops initialization before any context or
            // shared data is touched.
            if (config.isError) {
                PositionUpdater.setErrorCode(PILocationSharedEnum.ErrorType.SDKConfigurationError);
                return;
            }

            mainContext = config.getContext();
            mainActivity = configuration.getActivity();

            PILocationSharedData.UserID = configuration.getUserName();
            // The session suffix is an underscore followed by the current epoch milliseconds.
            PILocationSharedData.getEPSessionTS = "_" + System.currentTimeMillis();

            PILocationUtil.GetDeviceAndSDKData(mainContext);

            PILocationSharedData.ReqID = 0;

            // SDK_Version is filled by GetDeviceAndSDKData on the line above, so that call must
            // stay before this check.
            if (PILocationSharedData.SDK_Version < PILocationSharedData.MinimumSupportedSDK) {
                PositionUpdater.setErrorCode(PILocationSharedEnum.ErrorType.OSNotSupported);
                return;
            }

            // The network queue and Room database are set up before ValidateRF, which therefore
            // runs with both available.
            MyVolley.init(mainContext);
            PILocationSharedData.database = RoomDB.getInstance(mainContext);

            // Unlike the earlier early returns, which only record an error code, this failure also
            // calls the delegate with the shared errorCode.
            if (!PILocationUtil.ValidateRF(mainContext)) {
                PIInitializerDelegate delegate = sdkInitializeResponse;
                if (delegate != null)
                    delegate.onInitilizationError(PILocationSharedData.errorCode);
                return;
            }

            // Each server part gets a trailing slash; with position IP "host" and service "pos",
            // positionEngineUrl below becomes "host/pos/PEService.svc/".
            PILocationSharedData.serverIp_Data = configuration.getDataServerIP() + "/";
            PILocationSharedData.serviceNameData = configuration.getDataServiceName() + "/";
            PILocationSharedData.serverIp_Position = configuration.getPositionServerIP() + "/";
            PILocationSharedData.serviceNamePosition = configuration.getPositionServiceName() + "/";

            PILocationSharedData.scanWifi_Enabled = configuration.isWifiPositioningEnable();
            PILocationSharedData.scanBLE_Enabled = configuration.isBlePositioningEnable();
            PILocationSharedData.enableIndoorLogic = configuration.isIndoorLogicEnable();
            PILocationSharedData.clientKeyID = configuration.clientKeyID;
            PILocationSharedData.apiTokenKey = configuration.apiTokenKey;
            PILocationSharedData.languageCode = configuration.languageCode;

            // The settings fetch is started before the simulation, sensor and data-loading steps
            // below.
            SystemSettingsFetcher systemSettingsFetcher = new SystemSettingsFetcher();
            systemSettingsFetcher.start();

            // One configuration flag drives both indoor/outdoor and scan simulation, while file
            // simulation is always switched off here.
            boolean IsSDKSimulationEnabled = configuration.isSimulationModeEnable();
            SimulationPositionsHandler.Simulator_IndoorOutdoor = IsSDKSimulationEnabled;
            SimulationPositionsHandler.Simulator_Scan = IsSDKSimulationEnabled;
            SimulationPositionsHandler.Simulator_File = false;

            PILocationSharedData.positionEngineUrl = PILocationSharedData.serverIp_Position + PILocationSharedData.serviceNamePosition + "PEService.svc" + "/";

            // Counters and the simulation index restart from zero for each initialization.
            Counters.count = 0;
            SimulationPositionsHandler.SimulationPointIndex = 0;

            // Both sensor initialization and tracking must succeed; either failure records
            // SensorsInitialError and returns before CurrentSDKOperation becomes DataLoading.
            boolean initSensors = SensorRecorder.initSensors(mainContext);
            if (initSensors) {
                boolean tracking = SensorRecorder.startTracking();
                if (!tracking) {
                    PositionUpdater.setErrorCode(PILocationSharedEnum.ErrorType.SensorsInitialError);
                    return;
                }
            } else {
                PositionUpdater.setErrorCode(PILocationSharedEnum.ErrorType.SensorsInitialError);
                return;
            }
            StepDetectionLogic.resetSteps();

            // Retry flags are re-enabled on every initialize, so an earlier run that cleared them
            // does not block endpoint retries.
            GetEpTask.allowRetry = true;
            GetEpTask.allowRetryOnFail = true;

            // The operation is set to DataLoading and reported before BlueDotNavigator and the
            // data loader start.
            PILocationSharedData.CurrentSDKOperation = PILocationSharedEnum.SDKOperation.DataLoading;
            if (sdkInitializeResponse != null)
                sdkInitializeResponse.onInitializationProgressChange(PILocationSharedData.CurrentSDKOperation);

            BlueDotNavigator.init(mainContext);
            // The loader instance is not stored; only its construction with the context is used.
            new SdkDataLoader(mainContext);
        } catch (Exception ex) {
            // The error reported here is whatever errorCode the shared data holds, which may come
            // from an earlier step.
            PILocationUtil.writeExceptionInternal("PILocationManager - initialize : " + ex.getMessage());
            if (sdkInitializeResponse != null)
                sdkInitializeResponse.onInitilizationError(PILocationSharedData.errorCode);
        }
    }

    /**
     * Returns true only when the SDK is in ReadyForPositionUpdate; any exception is logged and
     * yields false.
     */
    public static boolean startUpdateLocation(Activity mainActivity, String userName) {
        try {
            if (mainActivity != null)
                PILocationManager.mainActivity = mainActivity;

            // User, session and request data are rebuilt before the state check, so even a call
            // that returns false replaces them.
            PILocationSharedData.UserID = userName;
            // The session id is the user name with sessionPostValue appended, e.g. "alice" plus
            // "_17" gives "alice_17".
            PILocationSharedData.SessionID = (PILocationSharedData.UserID + PILocationSharedData.sessionPostValue);
            PILocationSharedData.ReqID = 0;

            PILocationSharedData.sessionData = new SessionData(PILocationSharedData.SessionID, PILocationSharedData.Manufacturer, PILocationSharedData.Model, PILocationSharedData.SDK_Version);

            if (PILocationSharedData.CurrentSDKOperation != PILocationSharedEnum.SDKOperation.ReadyForPositionUpdate)
                return false;

            // Switching to GetPosition first means a second call returns false until
            // stopUpdateLocation runs.
            PILocationSharedData.CurrentSDKOperation = PILocationSharedEnum.SDKOperation.GetPosition;

            PIInitializerDelegate delegate = sdkInitializeResponse;
            if (delegate != null)
                delegate.onInitializationProgressChange(PILocationSharedData.CurrentSDKOperation);

            // The first start constructs the handler with mainContext; later starts reuse it and
            // call startPosition.
            PositionHandler handler = PILocationSharedData.PositionHandler;
            if (handler == null)
                PILocationSharedData.PositionHandler = new PositionHandler(mainContext);
            else
                handler.startPosition();

            return true;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("PILocationManager - startUpdateLocation : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Succeeds only while in GetPosition with an existing handler; otherwise it returns false
     * without changing anything.
     */
    public static boolean stopUpdateLocation() {
        try {
            if (PILocationSharedData.CurrentSDKOperation != PILocationSharedEnum.SDKOperation.GetPosition)
                return false;

            if (PILocationSharedData.PositionHandler == null) {
                return false;
            }

            // State changes and the delegate is told before stopPosition, so if stopPosition
            // throws the state already reads ReadyForPositionUpdate while the method returns
            // false.
            PILocationSharedData.CurrentSDKOperation = PILocationSharedEnum.SDKOperation.ReadyForPositionUpdate;
            PIInitializerDelegate delegate = sdkInitializeResponse;
            if (delegate != null)
                delegate.onInitializationProgressChange(PILocationSharedData.CurrentSDKOperation);

            PILocationSharedData.PositionHandler.stopPosition();

            // Simulation restarts at its first point and the last location is cleared, so
            // getLastKnownLocation returns null after a stop.
            SimulationPositionsHandler.SimulationPointIndex = 0;

            PILocationSharedData.CurrentPILocation = null;

            return true;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("PILocationManager - stopUpdateLocation : " + ex.getMessage());
            return false;
        }
    }

    public static boolean setUserTrustedFloor(int level) {
        try {
            // The floor is stored as text, e.g. level -1 becomes "-1".
            PILocationSharedData.Fix_FloorID = level + "";

            PILocationSharedData.SetFloor = true;

            // The delegate is notified only on the change from untrusted to trusted; repeated
            // calls set the floor again but send no further event.
            boolean previousEvent = PILocationSharedData.PETrustedFloor;

            PILocationSharedData.PETrustedFloor = true;

            if (!previousEvent) {
                sdkLocationResponse.onTrustedFloorChange(true);
            }
            return true;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("PILocationManager - setUserTrustedFloor : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Returns the shared location as is, which is null before the first fix or after
     * stopUpdateLocation.
     */
    public static PILocation getLastKnownLocation() {
        try {
            return PILocationSharedData.CurrentPILocation;

        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("PILocationManager - getLastKnownLocation : " + ex.getMessage());
            return null;
        }
    }

    /**
     * Does nothing unless both a handler and a current location exist.
     */
    public static void validateLocation() {
        if (PILocationSharedData.PositionHandler != null && PILocationSharedData.CurrentPILocation != null)
            PILocationSharedData.PositionHandler.checkGpsAccuracy();
    }

    /**
     * Only toggles listening on the recorder; sensors must already be initialized by initialize.
     */
    public static void activateSensors(boolean isActive) {
        SensorRecorder.setListening(isActive);
    }

    public static String GetVersion() {
        return "v 5.4.0";
    }

    /**
     * Tears down in order: sensors, BLE scanner, position handler, static contexts, GPS handler,
     * then this class's own references; CurrentSDKOperation and other shared values are left as
     * they were.
     */
    public static void release() {
        SensorRecorder.reset();

        BLENativeNetworks NativeBLEScanner = PILocationSharedData.NativeBLEScanner;

        if (NativeBLEScanner != null) {
            NativeBLEScanner.release();
            NativeBLEScanner = null;
            PILocationSharedData.NativeBLEScanner = NativeBLEScanner;
        }

        PositionHandler handler = PILocationSharedData.PositionHandler;
        if (handler != null) {
            handler.dispose();
            // The handler's context is cleared through the shared field before that field itself
            // is set to null.
            PILocationSharedData.PositionHandler.appContext = null;
            handler = null;
            PILocationSharedData.PositionHandler = handler;
        }

        if (BLENativeNetworks.context != null)
            BLENativeNetworks.context = null;

        if (BlueDotNavigator.context != null)
            BlueDotNavigator.context = null;

        GpsLocation handlerGPS = PILocationSharedData.GpsLocationHandler;
        if (handlerGPS != null) {
            handlerGPS.release();
            handlerGPS = null;
            PILocationSharedData.GpsLocationHandler = handlerGPS;
        }

        // With configuration cleared, a later initialize returns SDKConfigurationNull until a new
        // configuration is assigned.
        sdkLocationResponse = null;
        configuration = null;
        sdkInitializeResponse = null;
        mainActivity = null;
        mainContext = null;
    }
}
