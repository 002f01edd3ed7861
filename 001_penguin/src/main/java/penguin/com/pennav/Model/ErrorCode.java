/*
 * Maps each ErrorType value to an ErrorCode that carries the enum value, its ordinal as a number
 * and a fixed English message. GetErrorCode picks the message with a switch over the static
 * strings and builds a new object on every call through the constructor, so no instance is cached
 * or shared. Both the constructor and the factory catch any exception, pass its message to
 * PILocationUtil.writeExceptionInternal and do not rethrow, so callers must handle a null result.
 */
package penguin.com.pennav.Model;

import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class ErrorCode {

    /**
     * Ordinal of the ErrorType, so this number changes if enum constants are reordered or
     * inserted.
     */
    public int CodeID;
    public String Message;

    /**
     * Starts as None and is only replaced once the constructor gets past Id.ordinal(). With a null
     * Id that call throws first, which leaves CodeID 0, type None and Message null.
     */
    public PILocationSharedEnum.ErrorType type = PILocationSharedEnum.ErrorType.None;

    public ErrorCode(PILocationSharedEnum.ErrorType Id, String Msg)
    {
        // Any exception here is logged and swallowed, so construction itself never throws to the
        // caller.
        try
        {
            CodeID = Id.ordinal();
            type = Id;
            Message = Msg;
        }
        catch (Exception ex)
        {
            PILocationUtil.writeExceptionInternal("ErrorCode - Constructor : " + ex.getMessage());
        }
    }

    /**
     * Each MsgN belongs to the Nth case of the switch in GetErrorCode, not to the enum ordinal N.
     */
    static String Msg1 = "OS not supported";
    static String Msg2 = "Signal Lost";
    static String Msg3 = "Venues details Import Error";
    static String Msg4 = "Floors details Import Error";
    static String Msg5 = "Settings Error";
    static String Msg6 = "Map North angle calculation Error";
    static String Msg7 = "Edges details Import Error";
    static String Msg8 = "Wi-Fi Permission OFF";
    static String Msg9 = "BLE Permission OFF";
    static String Msg10 = "Device RF not available";
    static String Msg11 = "Venue RF not available";
    static String Msg12 = "Bluetooth not enabled";
    static String Msg13 = "Sensors Initial Error";
    static String Msg14 = "GPS Disabled";
    static String Msg15 = "Loading Data Error";
    static String Msg16 = "Default Venue Not Found";
    static String Msg17 = "Default Floor Not Found";
    static String Msg18 = "SDK Response Interface is null value";
    static String Msg19 = "SDK Configuration is null value";
    static String Msg20 = "SDK Configuration Error";
    static String Msg21 = "Current Location is not Ready";
    static String Msg22 = "Path Not Found";
    static String Msg23 = "Existed Navigation In Process";
    static String Msg24 = "Not Found Navigation In Process";
    static String Msg25 = "Unknown Exception";
    static String Msg26 = "Reached";

    /**
     * Returns a fresh object per call, so a caller can change its public fields without affecting
     * any other caller.
     */
    public static ErrorCode GetErrorCode(PILocationSharedEnum.ErrorType Id)
    {
        try
        {
            // A null Id makes the switch throw a NullPointerException, which the catch below logs
            // before returning null.
            switch (Id)
            {
                case OSNotSupported:
                    return new ErrorCode(Id, Msg1);
                case SignalLost:
                    return new ErrorCode(Id, Msg2);
                case VenueDetailsImportError:
                    return new ErrorCode(Id, Msg3);
                case FloorDetailsImportError:
                    return new ErrorCode(Id, Msg4);
                case SettingsError:
                    return new ErrorCode(Id, Msg5);
                case MapNorthAngleCalculationError:
                    return new ErrorCode(Id, Msg6);
                case EdgeDetailsImportError:
                    return new ErrorCode(Id, Msg7);
                case WifiPermissionOff:
                    return new ErrorCode(Id, Msg8);
                case BLEPermissionOff:
                    return new ErrorCode(Id, Msg9);
                case DeviceRFNotAvailable:
                    return new ErrorCode(Id, Msg10);
                case VenueRFNotAvailable:
                    return new ErrorCode(Id, Msg11);
                case BluetoothNotEnabled:
                    return new ErrorCode(Id, Msg12);
                case SensorsInitialError:
                    return new ErrorCode(Id, Msg13);
                case GPSDisabled:
                    return new ErrorCode(Id, Msg14);
                case LoadingDataError:
                    return new ErrorCode(Id, Msg15);
                case DefaultVenueNotFound:
                    return new ErrorCode(Id, Msg16);
                case DefaultFloorNotFound:
                    return new ErrorCode(Id, Msg17);
                case SDKResponseNull:
                    return new ErrorCode(Id, Msg18);
                case SDKConfigurationNull:
                    return new ErrorCode(Id, Msg19);
                case SDKConfigurationError:
                    return new ErrorCode(Id, Msg20);
                case CurrentLocationNotReadyForNavigation:
                    return new ErrorCode(Id, Msg21);
                case PathNotFound:
                    return new ErrorCode(Id, Msg22);
                case StartNavigationInProcess:
                    return new ErrorCode(Id, Msg23);
                case NotFoundNavigationInProcess:
                    return new ErrorCode(Id, Msg24);
                case UnknownException:
                    return new ErrorCode(Id, Msg25);
                case REACHED:
                    return new ErrorCode(Id, Msg26);
                // Any ErrorType value without a case here, such as None, yields null rather than
                // an object with an empty message.
                default:
                    return null;

            }
        }
        catch (Exception ex)
        {
            PILocationUtil.writeExceptionInternal("ErrorCode - GetErrorCode : " + ex.getMessage());
            return null;
        }
    }
}
