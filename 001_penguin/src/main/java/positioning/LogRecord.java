/*
 * Holds one Bluetooth LE scan reading and parses its raw advertisement bytes into a beacon id,
 * major and minor. The constructor only captures the inputs and the time. processReading must be
 * called afterwards: it tries the iBeacon layout first, then an Eddystone frame, and otherwise
 * reads a battery level through the venue's configured vendor parsers. Exceptions are logged, not
 * thrown.
 */
package positioning;

import android.bluetooth.le.ScanResult;
import android.graphics.PointF;

import java.util.List;

import device.battery.BatteryStatusParser;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;

public class LogRecord {
    int rssi = -1;
    int txPower = -1;
    public long timestamp = 0;
    public int deviceType;
    public long major = -1;
    public long minor = -1;
    String beaconId ="";
    PointF position = new PointF(-1,-1);
    public String macAddress;
    public int zone = -1;
    public boolean processed = false;
    byte [] rawBytes;

    /**
     * The parsed fields keep their -1 and empty defaults until processReading runs.
     */
    public LogRecord(int deviceType, byte[] rawBytes, ScanResult scanResult, String macAddress) {
        try {
            this.deviceType = deviceType;
            this.rawBytes = rawBytes;
            this.scanResult = scanResult;
            this.macAddress = macAddress;

            timestamp = System.currentTimeMillis();
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BLEReading - Constructor : " + ex.getMessage());
        }
    }

    ScanResult scanResult;

    public void processReading() {
        try
        {
            // iBeacon advertisement
            if(!(rawBytes[7] != 2 || rawBytes[8] != 21)) {

                    // set beaconId
                    beaconId = String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X", rawBytes[9], rawBytes[10], rawBytes[11],
                            rawBytes[12], rawBytes[13], rawBytes[14], rawBytes[15], rawBytes[16], rawBytes[17], rawBytes[18], rawBytes[19],
                            rawBytes[20], rawBytes[21], rawBytes[22], rawBytes[23], rawBytes[24]);

                    // Extract major and minor
                    String majorString = String.format("%02X%02X", rawBytes[25], rawBytes[26]);
                    String minorString = String.format("%02X%02X", rawBytes[27], rawBytes[28]);
                    // Formatter prints a negative byte as its unsigned value, so each pair reads
                    // big-endian as 0 to 65535; bytes 0x01 and 0x2C give "012C", which is 300.
                    major = Long.parseLong(majorString, 16);
                    minor = Long.parseLong(minorString, 16);

            } else {

                // check for an Eddystone advertisement
                boolean foundBeacon = false;


                    // Needs a first service UUID that starts with 0000feaa and byte 11 equal to
                    // zero; a null scan record throws into the catch.
                    if( (scanResult != null) && (scanResult.getScanRecord().getServiceUuids() != null) && (scanResult.getScanRecord().getServiceUuids().size()>0)
                            && scanResult.getScanRecord().getServiceUuids().get(0).getUuid().toString().split("-")[0].equalsIgnoreCase("0000feaa")
                            && Long.parseLong(String.format("%02X", rawBytes[11]), 16) == 0) {

                        // Extract namespace and instance
                        String nameSpacetemp = String.format("%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X",
                                rawBytes[13], rawBytes[14], rawBytes[15], rawBytes[16], rawBytes[17], rawBytes[18], rawBytes[19],
                                rawBytes[20], rawBytes[21], rawBytes[22]);

                        // Bytes 23 to 28 form one unsigned big-endian number below 2^48, which
                        // fits in a long and is stored as major.
                        long instancetemp=Long.parseLong(String.format("%02X%02X%02X%02X%02X%02X", rawBytes[23],
                                rawBytes[24], rawBytes[25], rawBytes[26], rawBytes[27], rawBytes[28]),16);

                        beaconId = nameSpacetemp;

                        major = instancetemp;
                        minor = 0;

                        foundBeacon = true;
                    }

                if(foundBeacon) {
                    // nothing to do here
                } else {
                    // battery level
                    int batteryLvl = -1;

                    if(PILocationSharedData.CurrentVenue != null) {
                        // read the list of beacon vendors
                        List<String> vendorsList = Venue.settings.BeaconVendorsList;

                        // Vendors are tried in list order, and the first level other than -1 wins;
                        // only the exact name "minew" has a parser.
                        for (String vendor : vendorsList) {
                            if (batteryLvl != -1)
                                break; // we got the battery level from an earlier vendor.
                            switch (vendor) {
                                default: // default do nothing
                                    break;
                                case "minew":
                                    BatteryStatusParser objMinewBatteryParser = new BatteryStatusParser();
                                    batteryLvl = objMinewBatteryParser.parseBatteryLevel(rawBytes);
                                    break;
                            }
                        }
                    }

                    if (batteryLvl != -1) {
                        // The battery level is kept in zone; without one, zone stays -1.
                        zone = batteryLvl;
                    }

                    // set: this reading was processed.
                    processed = true;
                }
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BLEReading - ProcessBLEReading : " + ex.getMessage());
        }
    }
}
