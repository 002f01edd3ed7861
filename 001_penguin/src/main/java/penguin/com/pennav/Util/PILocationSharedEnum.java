package penguin.com.pennav.Util;

public class PILocationSharedEnum {
    /**
     * Enum of Http request Method
     */
    public static enum HttpMethod {
        GET, POST, DELETE, PUT
    }



    /**
     * Enum of Http request data type
     */

    public static enum httpResponseType {
        /**
         * Get venue
         */
        GetVenue,

        /**
         * Get venue settings
         */
        GetVenueSettings,


        /**
         * Get floor from server
         */
        GetFloors,

        /**
         * Get floor settings from server
         */
        GetFloorsSettings,

        /**
         * Get Edges data for navigation from server
         */
        GetEdges,

        /**
         * Get simulation file and the filetype from server
         */
        GetSimulationList,

        /**
         * Get Position from server
         */
        GetEP,

        /**
         * Post session data to the server
         */
        PostV2,

        /**
         * Get Gate Nodes
         */
        GetGateNodes


    }

    /**
     * Enum of Ble connection status
     */

    public static enum SourceConnectionStatus {
        None,
        BleScanning,
        GpsConnected,
        BleSignalLost,
        Initializing,
        GpsNotResponding

    }

    /**
     * enum of server connectivity
     */
    public static enum ServerConnectivityStatus{
        None,
        Disconnected,
        Poor,
        Medium,
        Excellent

    }

    /**
     * enum of position source
     */
    public static enum PositionSource {
        None,
        BLE,
        GPS

    }



    /**
     * enum of position mode
     */
    public static enum PositionScanMode {
        None,
        BackGround,
        FreeStyle,
        Navigation
    }



    /**
     * Enum of SDK Operation
     */
    public static enum SDKOperation{
        initialize,
        VenueDetection,
        DataLoading,
        ReadyForPositionUpdate,
        GetPosition



    }

    /**
     * Enum of Possible SDK errors
     */
    public static enum ErrorType{
        /**
         * Default value, no error
         */
        None,
        /**
         * Current android OS is not supported by sdk
         */
        OSNotSupported,
        /**
         * signal lost error
         */
        SignalLost,
        /**
         * Current error type of venue import error
         */
        VenueDetailsImportError,
        /**
         * Current error type of floor import error
         */
        FloorDetailsImportError,
        /**
         * Current error type of settings set error
         */
        SettingsError,
        /**
         * Current error type of map north angle calculation error in venue OS calculation
         */
        MapNorthAngleCalculationError,
        /**
         * Current error type of edge and other data import error
         */
        EdgeDetailsImportError,
        /**
         * Current error type  wifi permission off.
         */
        WifiPermissionOff,
        /**
         * Current error type  BLE permission off.
         */
        BLEPermissionOff,
        /**
         * Current error type device RF not available.
         */
        DeviceRFNotAvailable,

        /**
         * Current error type -  At least one of the clean venue devices is not found, waiting to detect that device
         */
        VenueRFNotAvailable,

        /**
         * Current error type -  BLUETOOTH not eanbled
         */
        BluetoothNotEnabled,

        /**
         * Current error type -  Sensors Initial Error
         */
        SensorsInitialError,

        /**
         * Current error type - GPS is disabled
         */
        GPSDisabled,

        /**
         * Required client settings are not set yet. Loading the required data...
         */
        LoadingDataError,

        /**
         * Default venue details are not found
         */
        DefaultVenueNotFound,

        /**
         * Default floor details are not found
         */
        DefaultFloorNotFound,


        /**
         * Notification error when received null response from server
         */
        SDKResponseNull,

        /**
         * Notification error when received null configuration from server
         */
        SDKConfigurationNull,

        /**
         * Notification error when received Error configuration from server
         */
        SDKConfigurationError,

        /**
         * Current location not ready for navigation
         */
        CurrentLocationNotReadyForNavigation,

        /**
         * Navigation - Path not found
         */
        PathNotFound,

        /**
         * Navigation ongoing - Start navigation already in process
         */
        StartNavigationInProcess,

        /**
         * Navigation not found - Start navigation was not in process
         */
        NotFoundNavigationInProcess,

        /**
         * Unknown Exception
         */
        UnknownException,

        /**
         * Current error type - User Heading/Arrived destination
         */
        REACHED
    }


    /**
     * Enum of Possible SDK warnings
     */
    public static enum WarningType{
        /**
         * Default value, no warnings
         */
        None,
        /**
         * Current android Accelerometer is not supported by sdk
         */
        AccelerometerNotAvailable,

        /**
         * Current android Magnetometer is not supported by sdk
         */
        MagnetometerNotAvailable,

        /**
         * Current status of the Magnetometer sensor accuracy is LOW
         */
        MagnetometerAccuracyLow,

        /**
         * Current android Gyro is not supported by sdk
         */
        GyroNotAvailable,

        /**
         * Current android Orientation is not supported by sdk
         */
        OrientationNotAvailable,

        /**
         * Current android Barometer is not supported by sdk
         */
        BarometerNotAvailable,
        /**
         * Current android Step Counter is not supported by sdk
         */
        StepCounterNotAvailable
    }



    /**
     * Enum of Possible floor transition types
     */
    public static enum FloorTransitionType{
        None,
        Up,
        Down,
        Escalator_Up,
        Escalator_Down,
        Elevator_Up,
        Elevator_Down

    }

    /**
     * Enum of Possible Sensor Status
     */
    public static enum SensorStatus{
        None,
        /**
         * sensor not used
         */
        SENSOR_NOT_USED,
        /**
         * sensor not exist
         */
        Sensor_Not_Exists,
        /**
         * startup
         */
        Sensor_Initialization_InProgress,
        /**
         * no data update
         */
        SENSOR_STATUS_NO_CONTACT,
        /**
         * no confident data
         */
        SENSOR_STATUS_UNRELIABLE,
        /**
         * low data quality
         */
        SENSOR_STATUS_ACCURACY_LOW,
        /**
         * medium data quality
         */
        SENSOR_STATUS_ACCURACY_MEDIUM,
        /**
         * good data quality
         */
        SENSOR_STATUS_ACCURACY_HIGH,
        /**
         * "Sensor_Data_Buffer_Empty - when good sensor buffer is empty
         */
        Sensor_Data_Buffer_Empty
    }





    /**
     * Enum of gate node kinds: all gates, gates inside the venue, gates to the outdoor
     */
    public static enum GateNodeType{
        All,
        Indoor,
        Outdoor
    }

    /**
     * Enum of route request sources
     */
    public static enum RouteSourceType{
        ShortestPath
    }
}
