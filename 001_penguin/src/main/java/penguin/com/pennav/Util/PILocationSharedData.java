package penguin.com.pennav.Util;

import app.bluedot.PositionHandler;

import app.floor.FloorTransitionDetector;

import app.navigation.RouteEntry;

import app.telemetry.IntervalEntry;

import app.telemetry.SensorReading;

import positioning.GpsLocationPoint;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.Database.RoomDB;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.NearData;
import penguin.com.pennav.Model.Data.NextRouteData;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Model.PIPosition.PILocation;
import penguin.com.pennav.Model.SessionData;
import penguin.com.pennav.Model.WarningCode;
import penguin.com.pennav.Networks.BLENativeNetworks;
import penguin.com.pennav.Networks.GpsLocation;
import penguin.com.pennav.Util.PILocationSharedEnum.FloorTransitionType;
import penguin.com.pennav.Util.PILocationSharedEnum.PositionScanMode;
import penguin.com.pennav.Util.PILocationSharedEnum.PositionSource;
import penguin.com.pennav.Util.PILocationSharedEnum.SDKOperation;
import penguin.com.pennav.Util.PILocationSharedEnum.SensorStatus;
import penguin.com.pennav.Util.PILocationSharedEnum.ServerConnectivityStatus;
import penguin.com.pennav.Util.PILocationSharedEnum.SourceConnectionStatus;

public class PILocationSharedData {
    /**
     * NativeBLEScanner handle of native BLE scan object
     */
    public static BLENativeNetworks NativeBLEScanner;

    /**
     * PositionHandler holde of external lib for BLE scan
     */
    public static PositionHandler PositionHandler;

    /**
     * GpsLocationHandler handler of GPS
     */
    public static GpsLocation GpsLocationHandler;

    /**
     * CurrentTransitionStatus Current floor transstion status
     */
    public static FloorTransitionType CurrentTransitionStatus= FloorTransitionType.None;

    /**
     * FT handle of floor transition object
     */
    public static FloorTransitionDetector FT=new FloorTransitionDetector();

//region
    /**
     * IMEI Mobile device id
     */
    public static String IMEI="";

    /**
     * OS_Version  Mobile device os version
     */
    public static String OS_Version="";

    /**
     * SDK_Version Mobile device SDK version
     */
    public static int SDK_Version=0;

    /**
     * Manufacturer Mobile device manufacturer name
     */
    public static String Manufacturer="";

    /**
     * Model Mobile device model name
     */
    public static String Model ="";
    //endregion

    /**
     * CurrentSDKOperation handle ot all currect SDK internal operation
     */
    public static SDKOperation CurrentSDKOperation= SDKOperation.initialize;

    /**
     * CurrenPositionScanMode The selected mode of position scan method
     */
    public static PositionScanMode CurrenPositionScanMode= PositionScanMode.BackGround;

    /**
     * CurrentConnectivityStatus = Avarage connection status from all reading
     */
    public static ServerConnectivityStatus CurrentConnectivityStatus= ServerConnectivityStatus.None;

    /**
     * CurrentBleStatus = Current BLE connection status
     */
    public static SourceConnectionStatus CurrentBleStatus= SourceConnectionStatus.None;

    /**
     * ResultSeparator = charcter for final position result separation
     */
    public static String ResultSeparator="_";

    /**
     * General url elements
     */
    public static final String urlSeparator="/";
    public static final String positionService="PEService.svc/";
    public static String serverIp_Data=urlSeparator; //string base call for service data
    public static String serverIp_Position=urlSeparator; //string base call for position engine
    public static String serviceNameData=urlSeparator; //string base call for service data
    public static String serviceNamePosition=urlSeparator; //string base call for position engine

    /**
     * parameter for client key ID
     **/
    public static String clientKeyID = "";

    /**
     * parameter for API token key
     **/
    public static String apiTokenKey = "";



    /**
     * parameter for language code
     **/
    public static String languageCode = "";

    /**
     * positionEngineUrl - resulted on and URL Call to relevant services
     */

    public static String positionEngineUrl= serverIp_Position +serviceNamePosition +positionService;

    /**
     * errorCode - container of the occured engine error - stored globaly
     */
    public static ErrorCode errorCode;

    /**
     * warningCode - container of the occured engine warning - stored globaly
     */
    public static WarningCode warningCode;

    /**
     * DetectionVenueID - detected venue ID
     */
    public static int DetectionVenueID=-1;

    /** SetFloor 
     *  Will set floor mode */
    public static boolean SetFloor=false;

    /**
     * Fix_FloorID - fixed floor ID
     */
    public static String Fix_FloorID = "-1";


    /**
     * DefaultVenue - case user ask default , we return hard set venue config
     */
    public static Venue DefaultVenue;

    /**
     * DefaultFloor - case user ask default , we return hard set floor config
     */
    public static Floor DefaultFloor = new Floor();

    /**
     * CurrentVenue = detected venue
     */
    public static Venue CurrentVenue;

    /**
     * CurrentFloor = detected floor
     */
    public static Floor CurrentFloor = new Floor();

    /**
     * LastGetEPTimeStamp  Last get EP call timing stamp
     */
    public static long LastGetEPTimeStamp=0;

    /**
     * isVenueFirstSettingsLoadProcess -
     * On system startup, this flag is set as true for the first venue settings load
     */
    public static boolean isVenueFirstSettingsLoadProcess = true;



    /**
     * CurrentPILocation - Current Position location object
     */
    public static PILocation CurrentPILocation = null;

    /**
     * CurrentPILocation_Source - source for the current location (ble/GPS)
     */
    public static PositionSource CurrentPILocation_Source = PositionSource.None;


    /**
     * lastEdgeID Last edge ID / node ID know from Position object
     */
    public static int lastEdgeID = -1;

    /**
     * CurrentGpsLocation - GPS location object
     */
    public static GpsLocationPoint CurrentGpsLocation = new GpsLocationPoint();

    /**
     * LastGpsLocation - Last GPS valid location
     */
    public static GpsLocationPoint LastGpsLocation = new GpsLocationPoint();

    /**
     * gpsTimeoutThreshold - timestamp for GPS Data lag
     */
    public static long gpsTimeoutThreshold = 11 * 1000;


    /**
     * getEPSessionTS - session timestamp of EP Get Request
     */
    public static String getEPSessionTS = "-1";


    /**
     * sessionData - Container of the session data
     */
    public static SessionData sessionData;


    /**
     * sessionPostValue - constract value of all session post data
     */
    public static String sessionPostValue = "";


    /**
     * UserID current user id
     */


    public static String UserID="Android";

    /**
     * MinimumSupportedSDK mininmun device API for running with the SDK
     */
    public static int MinimumSupportedSDK=18;

    /**
     *
     * Main devise and lib permisitons
     */
    public static boolean isDeviceGPSEnabled=false;
    public static boolean isDeviceWiFi=false;
    public static boolean isDeviceBLE=false;

    public static boolean scanWifi_Enabled=false; //Enbale wifi scanner default, by configuration set this go true
    public static boolean scanBLE_Enabled=true; //Enbale BLE scanner default, by configuration set this go true
    public static boolean enableOutdoorLogic=false;
    public static boolean geographicCoordinateEnable=false;
    public static boolean enableIndoorLogic=true;


    public static boolean NextRequestIsBleAfterOutdoorGPSCheck=false;
    public static RouteEntry NearestOutdoorGateNode=null; //Nearest outdor gate node to Venu
    public static int GPSDistanceOutOfThresholdCounter=0;
    public static boolean NextRequestIsGPSTimerCheck=false;//next get EP will be based on timeout or distance logic
    public static RouteEntry GPSTimerOutdoorGateNode=null; //Nearest outdor gate node to Venu by  timer
    public static boolean StepDetectionEnabled=false;
    public static boolean FloorTransitionEnabled=false;

    public static long BLEScanInterval = 1 * 1000;

    public static long PositionCount = 1; //Update each time getting new position (GetEP)

    public static long BLEDiscardCount=0;
    public static long BLEDiscardInterval=0;
    public static boolean GETEP_inProcess=false; //Flag for GetEP in process
    public static boolean LastPointInvalid=false; //Flag for Last Point (after smoothing) was invalid/updated by IMU instead
    public static boolean PETrustedFloor=true;
    public static int  requestEP_TimeOutCount=2;
    public static long requestEP_TimeOut=3 * 1000;
    public static long emptyBLEScansTimeOut= 3*1000;
    public static long bleScanOutOfCoverage=2*1000;

    public static long EPRequestTimeStamp=0; ///Sending Get EP at LastBLEScanTimeStamp moment
    public static long LastBLEScanTimeStamp=0;
    /**
     * Default step length
     */
    public static float DefaultStepLength=0.7f;

    /**
     * NonIMUstepCount  this var used for reset server data
     * when no IMU data available from server.
     * It means reset server data for the last "NonIMUstepCount" applied EPs.
     */
    public static int NonIMUstepCount = 3;

    public static int ParticlesResetcounter=5;

    /**
     * Gps Accuracy Threshold - above this value GPS location can't send to server
     */
    public static float GpsAccuracyThreshold = 65.5f;

    public static int GpsAccuracyCountThreshold=3;

    public static int GpsAccuracyCounter=0;

    public static int EPNotTrustdCounter=0;


    /**
     * POSITION SENSORS
     */

    /**
     * CurrentOrientationStatus    Current Orientatio nevent status
     */
    public static SensorStatus CurrentOrientationStatus = SensorStatus.None;

    /**
     * CurrentAcceleromterStatus    Current Accelerometer status
     */
    public static SensorStatus CurrentAcceleromterStatus = SensorStatus.None;

    /**
     * CurrentPressureSensorStatus    Current PressureSensor availability status
     */
    public static SensorStatus CurrentPressureSensorStatus = SensorStatus.None;

    /**
     * ForceNoneIMU - force non-IMU mode
     */
    public static boolean ForceNoneIMU=false;


    /**
     * OrientationVectorSeparator - main separatot for iomo vector
     */
    public static String OrientationVectorSeparator = "#";


    /**
     * CurrentBarometerValue current Barometer Available
     */
    public static String CurrentBarometerValue = "-1";

    /**
     * CurrentOrientationVectorParameter parameter for local data detection
     */

    public static String CurrentOrientationVectorParameter = "";

    public static int CurrentStepsCount =0;


    /**
     * absoluteRotaionDegree gyro sensor data
     */
    public static float  absoluteRotaionDegree=0;


    /**
     * AllEdges  All edges which be imported from server Database
     */
    public static List<Edge> AllEdges;

    /**
     * EnableSimulationLog Simulation SDK mode
     */
    public static boolean EnableSimulationLog =true;

    /**
     * EnableLogOptions Logging SDK mode
     */
    public static boolean EnableLogOptions =true;


    /**
     * SessionID  Current device session ID
     */
    public static String SessionID ="-1";

    /**
     * ReqID  Current Request ID
     */
    public static int ReqID=0;


    /**
     * ReqEP_TS Log for StT,EdgeID,x,y - EP address sent
     */
    public static ArrayList<SensorReading> ReqEP_TS=new ArrayList<>();


    /**
     * ResEP_TS , Log for StT,EdgeID,x,y,FloorID, venueID float - EP address received
     */
    public static ArrayList<IntervalEntry> ResEP_TS=new ArrayList<>();


    /**
     * CurrentNavSubPathIndex_Log current navigation segment index (which can be empty)
     */
    public static  String CurrentNavSubPathIndex_Log = "-1";

    /**
     * NewNavSubPathIndex_Log  New navigation segment index (which can be empty)
     */
    public static String NewNavSubPathIndex_Log = "-1";

    /**
     * CurrentSubPathEdgesIDs_Log current navigation segment edges (which can be empty)
     */
    public static String CurrentSubPathEdgesIDs_Log = "nan";

    /**
     * NewSubPathEdgesIDs_Log  New navigation segment edges(which can be empty)
     */
    public static String NewSubPathEdgesIDs_Log = "nan";




    /**
     * local config file from API 
     */

    public static boolean isConfigurationFromAPIUpdated=false;

    /**
     * last get nearest nodes by api response
     */

    public static NearData nearData;

    /**
     * last get next route data by api response
     */

    public static NextRouteData nextRouteData;

    /**
     * Local DB object
     */
    public static RoomDB database;

    public static int venueErrorTriggerThreshold=0;


    /**
     * local config parameters from API
     */

    public static boolean displayDirectoryList=true;
    public static boolean enableMapMatchingOutdoorInCampus=false;
    public static boolean disableOffCampusNavigation=false;
    public static boolean isShowLocationMsg=true;

}
