/*
 * Static helpers for the positioning SDK that read and write shared static state in
 * PILocationSharedData, NavigationManager, PositionHandler and BLENativeNetworks instead of
 * returning rich results. A connectivity status either comes from a passive source or is derived
 * from a request's round-trip time, and it is forwarded to the registered delegate. Headings are
 * averaged with a wrap-around adjustment. Navigation edge ids are loaded from the database into a
 * path oriented from the start point. Device checks set capability flags and an error code, and
 * device data is folded into a session id and SessionData.
 */
package penguin.com.pennav.Util;

import app.data.Edge2;
import app.bluedot.PositionHandler;
import app.config.GetEpTask;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import penguin.com.pennav.Interface.PILocationManagerDelegate;
import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Model.SessionData;
import penguin.com.pennav.Networks.BLENativeNetworks;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedEnum.ErrorType;
import penguin.com.pennav.Util.PILocationSharedEnum.ServerConnectivityStatus;

public class PILocationUtil

{
    public static File pathDir;
    static boolean writeStepsLogFlag = false;
    static boolean writeFloorTransitionLogFlag = false;

    /**
     * Works in two modes. When fromPassiveLocation is true, the given status is stored as-is and
     * rtt is ignored. Otherwise the status is derived from rtt, but only while CurrentFloor is
     * non-null. With no floor, nothing is updated and the delegate is not notified.
     */
    public static void SetConnectivityStatus(long rtt, boolean fromPassiveLocation, ServerConnectivityStatus fromReceive)
    {
        try
        {
            if (fromPassiveLocation == true)
            {
                PILocationSharedData.CurrentConnectivityStatus = fromReceive;
                switch (fromReceive)
                {
                    case Poor:
                        PositionHandler.requestRecord.connectivityStatusText = "Weak";
                        break;
                    case Disconnected:
                        PositionHandler.requestRecord.connectivityStatusText = "Disconnected";
                        break;
                    default:
                        break;
                }
                PositionHandler.requestRecord.connectivityStatusText = fromReceive.toString();
                // The delegate is read into a local once, so the null check and the call use the
                // same reference.
                PILocationManagerDelegate delegate = PILocationManager.sdkLocationResponse;
                if (delegate != null) {
                    delegate.onConnectivityStatusChange(PILocationSharedData.CurrentConnectivityStatus);
                }
            }
            else
            {
                if (PILocationSharedData.CurrentFloor != null)
                {
                    // With fewer than three RTT samples the running average is not used, and the
                    // status defaults to Excellent / "Good".
                    if (GetEpTask.rttSampleCount >= 3)
                    {
                        // The threshold is three times the average. With averageRtt 120 the
                        // threshold is 360: an rtt of 300 gives Excellent / "Good" and an rtt of
                        // 400 gives Poor / "Weak".
                        if (rtt < GetEpTask.averageRtt * 3.0)
                        {
                            PILocationSharedData.CurrentConnectivityStatus = ServerConnectivityStatus.Excellent;
                            PositionHandler.requestRecord.connectivityStatusText = "Good";
                        }
                        else
                        {
                            PILocationSharedData.CurrentConnectivityStatus = ServerConnectivityStatus.Poor;
                            PositionHandler.requestRecord.connectivityStatusText = "Weak";
                        }
                    }
                    else
                    {
                        PILocationSharedData.CurrentConnectivityStatus = ServerConnectivityStatus.Excellent;
                        PositionHandler.requestRecord.connectivityStatusText = "Good";
                    }
                    PILocationManagerDelegate delegate = PILocationManager.sdkLocationResponse;
                    if (delegate != null) {
                        delegate.onConnectivityStatusChange(PILocationSharedData.CurrentConnectivityStatus);
                    }
                }
            }
        }
        catch (Exception ex) { PILocationUtil.writeExceptionInternal("Util - SetConnectivityStatus : " + ex.getMessage()); }
    }

    /**
     * Averages headings in degrees, expected in (-180, 180]. The value 999 marks a missing
     * heading. It is also the result when no valid heading remains or an exception is caught.
     */
    public static float getHeadingVectorAverage(ArrayList<Float> arrayHeadings)
    {
        float angleAverage = 999;
        try
        {
            float temp = 0;
            // Works on a copy so that removeIf does not change the caller's list.
            arrayHeadings = new ArrayList<>(arrayHeadings);
            arrayHeadings.removeIf(h -> h >= 999); // 999 = no heading
            if (arrayHeadings.size() > 0)
            {
                // if any heading lies in (90, 180), headings in (-180, -90) are shifted by 360 so the average does not wrap around
                boolean special = false;
                for (int a =0; a< arrayHeadings.size(); a++)
                {
                    float p = arrayHeadings.get(a);
                    if ((90 < p) && (p < 180))
                    {
                        special = true;
                        break;
                    }
                }
                // Example: 170 and -170 set special, so -170 becomes 190; the sum is 360 and the
                // average is 180, which is kept. With 170 and -160, -160 becomes 200 and the
                // average 185 is folded to -175.
                for (int a =0; a< arrayHeadings.size(); a++)
                {
                    float p = arrayHeadings.get(a);
                    if (((-180 < p) && (p < -90)) && (special == true))
                    {
                        p += 360;
                    }
                    temp += p;
                }
                angleAverage = temp/arrayHeadings.size();
                // Folds an average pushed above 180 by the shift back into (-180, 180].
                if (angleAverage > 180)
                    angleAverage -= 360;
            }
        }
        catch (Exception ex) { PILocationUtil.writeExceptionInternal("Util - getHeadingVectorAverage : " + ex.getMessage()); return 999; }
        return angleAverage;
    }

    /**
     * Replaces NavigationManager.NavigationPath with one Edge per id in navigationVector, in the
     * given order. Ids with no database row are skipped. A non-numeric id throws
     * NumberFormatException, which is caught and returns false. Returns false when no id resolves.
     */
    public static boolean GetNavigationPathEdges(Context context, ArrayList<String> navigationVector)
    {
        Point extraV;
        try
        {
            // The path is replaced before loading, so after a caught exception it holds only the
            // edges added so far.
            NavigationManager.NavigationPath = new ArrayList<>();
            Edge addedEdge;
            Edge2 navigationEdge;

            for (String item: navigationVector)
            {
                navigationEdge =  PILocationSharedData.database.edgeDao().getById(Integer.parseInt(item));
                if (navigationEdge == null)
                    continue;
                // Copies the database row (Edge2) field by field into the model Edge that the path
                // holds.
                addedEdge = new Edge(navigationEdge.getId(), navigationEdge.getVenueId(), navigationEdge.getFloorId(),
                        new Point(navigationEdge.getX1(), navigationEdge.getY1()),
                        new Point(navigationEdge.getX2(), navigationEdge.getY2()), navigationEdge.getType(),
                        navigationEdge.getP1FloorId(), navigationEdge.getP2FloorId(), navigationEdge.getP1VenueId(),
                        navigationEdge.getP2VenueId(), navigationEdge.getCampusId(), navigationEdge.isOutdoor(),
                        navigationEdge.getP1Type(), navigationEdge.getLongitude1(), navigationEdge.getLatitude1(), navigationEdge.getP2Type(),
                        navigationEdge.getLongitude2(), navigationEdge.getX2());

                NavigationManager.NavigationPath.add(addedEdge);
            }

            // Reached when every id was missing from the database or the vector was empty.
            if (NavigationManager.NavigationPath.size() == 0)
                return false;

            // make sure all points are ordered in path
            Point startPoint = new Point();
            for (int a =0; a< NavigationManager.NavigationPath.size(); a++)
            {
                // The first edge is flipped when its p2 is nearer NavigationStartPoint than its
                // p1. Example: with start (0,0), p1 (10,0) and p2 (1,0), the distances are 10 and
                // 1, so the edge is swapped and p1 becomes (1,0).
                if (a == 0)
                {
                    if (Util2D.GetDistance2D(NavigationManager.NavigationStartPoint, NavigationManager.NavigationPath.get(a).p2) < Util2D.GetDistance2D(NavigationManager.NavigationStartPoint, NavigationManager.NavigationPath.get(a).p1))
                    {
                        extraV = NavigationManager.NavigationPath.get(a).p1;
                        NavigationManager.NavigationPath.get(a).p1 = NavigationManager.NavigationPath.get(a).p2;
                        NavigationManager.NavigationPath.get(a).p2 = extraV;
                        // Floor and venue ids are swapped together with the points so each
                        // endpoint keeps its own attributes.
                        int extraID = NavigationManager.NavigationPath.get(a).p1FloorID;
                        NavigationManager.NavigationPath.get(a).p1FloorID = NavigationManager.NavigationPath.get(a).p2FloorID;
                        NavigationManager.NavigationPath.get(a).p2FloorID = extraID;
                        extraID = NavigationManager.NavigationPath.get(a).p1VenueID;
                        NavigationManager.NavigationPath.get(a).p1VenueID = NavigationManager.NavigationPath.get(a).p2VenueID;
                        NavigationManager.NavigationPath.get(a).p2VenueID = extraID;
                        // Runs after the endpoints are exchanged, so anything it derives from p1
                        // and p2 sees the new order.
                        NavigationManager.NavigationPath.get(a).CalculateOrientation();
                    }
                }
                else
                {
                    // A later edge is flipped only when its p2 exactly equals the previous edge's
                    // p2. After the flip it starts where the previous edge ended. An edge whose p1
                    // already matches, or that touches neither end, is left as loaded.
                    if ((NavigationManager.NavigationPath.get(a).p2.x == NavigationManager.NavigationPath.get(a - 1).p2.x) && (NavigationManager.NavigationPath.get(a).p2.y == NavigationManager.NavigationPath.get(a - 1).p2.y))
                    {
                        extraV = NavigationManager.NavigationPath.get(a).p1;
                        NavigationManager.NavigationPath.get(a).p1 = NavigationManager.NavigationPath.get(a).p2;
                        NavigationManager.NavigationPath.get(a).p2 = extraV;
                        int extraID = NavigationManager.NavigationPath.get(a).p1FloorID;
                        NavigationManager.NavigationPath.get(a).p1FloorID = NavigationManager.NavigationPath.get(a).p2FloorID;
                        NavigationManager.NavigationPath.get(a).p2FloorID = extraID;
                        extraID = NavigationManager.NavigationPath.get(a).p1VenueID;
                        NavigationManager.NavigationPath.get(a).p1VenueID = NavigationManager.NavigationPath.get(a).p2VenueID;
                        NavigationManager.NavigationPath.get(a).p2VenueID = extraID;
                        NavigationManager.NavigationPath.get(a).CalculateOrientation();
                    }
                }
            }

            return true;
        }
        catch (Exception ex) { PILocationUtil.writeExceptionInternal("Util - GetNavigationPathEdges : " + ex.getMessage()); return false; }
    }

    public static boolean getFileSimulationPoints(String filePath)
    {
        return false;
    }
    public static boolean getFileNavigationPath(Context context, String filePath)
    {
        return false;
    }

    /**
     * Always turns Wi-Fi scanning off. BLE scanning is also turned off and the native scanner
     * stopped only when the device has BLE, the current venue is flagged isWifi and a scanner
     * exists. If CurrentVenue is null while isDeviceBLE is true, the access throws and false is
     * returned.
     */
    public static boolean ValidateVenueRF()
    {
        try
        {
            PILocationSharedData.scanWifi_Enabled = false;
            if ((PILocationSharedData.isDeviceBLE == true) && (PILocationSharedData.CurrentVenue.isWifi) && (PILocationSharedData.NativeBLEScanner != null))
            {
                PILocationSharedData.scanBLE_Enabled = false;
                PILocationSharedData.NativeBLEScanner.StopScan(true);
            }
            return true;
        }
        catch (Exception ex) { PILocationUtil.writeExceptionInternal("Util - ValidateVenueRF : " + ex.getMessage()); return false; }
    }

    /**
     * Joins three fields with ResultSeparator, in this order: "1" or "0" for resultFlag, the
     * current error code id and the warning code id. Returns "" if building the string throws, for
     * example when either code object is null.
     */
    public static String GetInitializeResult(boolean resultFlag)
    {
        int success = 0;
        if (resultFlag == true)
            success = 1;
        try
        {
            return String.valueOf(success) + PILocationSharedData.ResultSeparator + String.valueOf(PILocationSharedData.errorCode.CodeID) + PILocationSharedData.ResultSeparator + String.valueOf(PILocationSharedData.warningCode.CodeID);
        }
        catch (Exception ex) { PILocationUtil.writeExceptionInternal("Util - GetInitializeResult : " + ex.getMessage()); return ""; }
    }

    /**
     * Checks run in a fixed order: GPS, then Wi-Fi presence, then Bluetooth. The first failure
     * sets errorCode and returns false, so flags for later checks keep the reset values set just
     * below.
     */
    public static boolean ValidateRF(Context appContext)
    {
        try
        {
            // Resetting the flags first keeps results from an earlier call from surviving a failed
            // check.
            PILocationSharedData.isDeviceGPSEnabled = true;
            PILocationSharedData.isDeviceWiFi = false;
            PILocationSharedData.isDeviceBLE = false;

            // Check for BLE Availability
            BluetoothManager bluetoothManager = null;
            BluetoothLeScanner bluetoothScanner = null;
            BluetoothAdapter bluetoothAdapter = null;

            // Each lookup is null-guarded, so a device without Bluetooth leaves null fields rather
            // than throwing. These objects are stored in BLENativeNetworks before any check, so
            // they are set even when GPS fails.
            bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            BLENativeNetworks.bluetoothManager = bluetoothManager;
            bluetoothAdapter = (bluetoothManager != null) ? bluetoothManager.getAdapter() : null;
            BLENativeNetworks.bluetoothAdapter = bluetoothAdapter;
            bluetoothScanner = (bluetoothAdapter != null) ? bluetoothAdapter.getBluetoothLeScanner() : null;
            BLENativeNetworks.bluetoothScanner = bluetoothScanner;

            // Check for GPS
            LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);

            boolean gps_enabled = false;
            // If no LocationManager is returned, this throws; the outer catch then returns false
            // without setting an error code.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps_enabled == false)
            {
                PILocationSharedData.isDeviceGPSEnabled = false;
                PILocationSharedData.errorCode = ErrorCode.GetErrorCode(ErrorType.GPSDisabled);
                return false;
            }

            // Check for WiFi
            WifiManager wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Wi-Fi counts as available when the WifiManager service exists; whether Wi-Fi is
            // switched on is not checked here.
            if (wifiManager == null)
                PILocationSharedData.isDeviceWiFi = false;
            else
                PILocationSharedData.isDeviceWiFi = true;

            // check for BLE Adapter
            try
            {
                // Reads back the adapter stored above, so the check uses the same object that
                // BLENativeNetworks will use.
                bluetoothAdapter = BLENativeNetworks.bluetoothAdapter;
                if (bluetoothAdapter == null)
                {
                    PILocationSharedData.isDeviceBLE = false;
                    PILocationSharedData.errorCode = ErrorCode.GetErrorCode(ErrorType.BluetoothNotEnabled);
                    return false;
                }
                else if (bluetoothAdapter.isEnabled() == false)
                {
                    PILocationSharedData.isDeviceBLE = false;
                    PILocationSharedData.errorCode = ErrorCode.GetErrorCode(ErrorType.BluetoothNotEnabled);
                    return false;
                }
                else
                    PILocationSharedData.isDeviceBLE = true;
            }
            catch (RuntimeException ex) { PILocationSharedData.isDeviceBLE = false; }

            // Both Wi-Fi and BLE are required; either one alone fails with DeviceRFNotAvailable.
            if ((PILocationSharedData.isDeviceWiFi == true) && (PILocationSharedData.isDeviceBLE == true))
                return true;
            else
            {
                PILocationSharedData.errorCode = ErrorCode.GetErrorCode(ErrorType.DeviceRFNotAvailable);
                return false;
            }
        }
        catch (Exception ex) { PILocationUtil.writeExceptionInternal("Util - ValidateRF : " + ex.getMessage()); return false; }
    }

    /**
     * Fills OS version, SDK level, manufacturer and model, then builds the session id. A null or
     * empty manufacturer or model is stored as "0". The finally block builds SessionData on every
     * path, including the early return after the first failure.
     */
    public static void GetDeviceAndSDKData(Context appContext)
    {
        try
        {
            try
            {
                PILocationSharedData.OS_Version = Build.VERSION.RELEASE;
                PILocationSharedData.SDK_Version = android.os.Build.VERSION.SDK_INT;
                String device_manufacturer = android.os.Build.MANUFACTURER;
                if (device_manufacturer == null)
                    PILocationSharedData.Manufacturer = "0";
                else if (device_manufacturer.equalsIgnoreCase(""))
                    PILocationSharedData.Manufacturer = "0";
                else
                    PILocationSharedData.Manufacturer = device_manufacturer;

                String device_model = android.os.Build.MODEL;
                if (device_model == null)
                    PILocationSharedData.Model = "0";
                else if (device_model.equalsIgnoreCase(""))
                    PILocationSharedData.Model = "0";
                else
                    PILocationSharedData.Model = device_model;

                PILocationSharedData.IMEI = "imei";
            }
            catch (Exception ex)
            {
                // On failure, IMEI and SessionID get fixed fallback values and the session-id step
                // is skipped; the finally block still creates SessionData from them.
                PILocationSharedData.IMEI = "0000000000";
                PILocationSharedData.SessionID = "-1";
                PILocationUtil.writeExceptionInternal("Util - GetDeviceAndSDKData : " + ex.getMessage());
                return;
            }

            try
            {
                // In this pattern "hh" is the 12-hour hour and "sss" is seconds padded to three
                // digits, so 2:05:07 PM gives a time part of "02_05_007".
                String timeStamp = new SimpleDateFormat("yyyy_MM_dd_hh_mm_sss", Locale.ENGLISH).format(new Date());
                // The layout is "_" + timestamp + "_" + last four IMEI characters + "_$" +
                // manufacturer + "$" + model + "$" + OS version + "$A". An IMEI shorter than four
                // characters makes substring throw. That is caught and logged, and SessionID keeps
                // its previous value.
                PILocationSharedData.sessionPostValue  = "_" + timeStamp + "_" + PILocationSharedData.IMEI.substring(PILocationSharedData.IMEI.length() - 4) + "_$" + PILocationSharedData.Manufacturer + "$" + PILocationSharedData.Model + "$" + PILocationSharedData.OS_Version + "$" + "A";
                // The session id is the user id with the post value appended, so UserID must be
                // set before this call to appear in it.
                PILocationSharedData.SessionID = PILocationSharedData.UserID + PILocationSharedData.sessionPostValue;
            }
            catch (Exception ex)
            {
                PILocationUtil.writeExceptionInternal("Util - GetDeviceAndSDKData : " + ex.getMessage());
            }
        }
        finally
        {
            PILocationSharedData.sessionData =  new SessionData(PILocationSharedData.SessionID, PILocationSharedData.Manufacturer, PILocationSharedData.Model, PILocationSharedData.SDK_Version);
        }
    }

    public static void writeException(String message)
    {
    }

    public static void writeExceptionInternal(String message)
    {
    }

    public static void writeStepsLog(String message, boolean keepPreviousData)
    {
    }

    public static void writeFloorTransitionLog(String message, boolean keepPreviousData)
    {
    }

    public static boolean RemoveSDKLogFile()
    {
        return false;
    }

    /**
     * Builds a query string that numbers values from p1, in list order. For example ["x", "y"]
     * gives "?p1=x&p2=y". An empty list gives "", and a null list throws inside the try and also
     * yields "".
     */
    public static String getParams(List<String> parameters)
    {
        try
        {
            int index = 1;
            if (parameters.size() > 0)
            {
                StringBuilder checkingParams = new StringBuilder();
                checkingParams.append("?");
                for (int a = 0; a < parameters.size(); a++)
                {
                    // index always equals a + 1, so parameter names start at p1 even though the
                    // loop counts from zero.
                    checkingParams.append("p" + index++ + "=");
                    checkingParams.append(parameters.get(a));
                    // The separator is added after every value except the last, so the string
                    // never ends with "&".
                    if (a != parameters.size() -1)
                        checkingParams.append("&");
                }
                return checkingParams.toString();
            }
        }
        catch (Exception ex) { writeExceptionInternal("Util - getParams : " + ex.getMessage()); return ""; }
        return "";
    }
}
