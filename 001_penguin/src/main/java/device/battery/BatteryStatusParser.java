/*
 * Reads a battery level from a raw packet. The bytes are turned into a hex string, a two-byte
 * marker at bytes 11 and 12 selects the format, and byte 13 is read as the level, from 0 to 255.
 */
package device.battery;

import penguin.com.pennav.Util.PILocationUtil;

public class BatteryStatusParser {
    public int parseBatteryLevel(byte[] bArr) {
        // Stays -1 when the packet is too short or the marker matches neither value. A null array
        // or any other failure is caught and also gives -1.
        int i = -1;
        try {
            StringBuilder sb = new StringBuilder(bArr.length * 2);
            for (byte b : bArr) {
                sb.append(String.format("%02x", Byte.valueOf(b)));
            }
            String upperCase = sb.toString();
            if (upperCase.length() >= 26) {
                String substring = upperCase.substring(22, 26);
                boolean equalsIgnoreCase = substring.equalsIgnoreCase("a108");
                if (substring.equalsIgnoreCase("a103")) {
                    equalsIgnoreCase = true;
                }
                if (equalsIgnoreCase && upperCase.length() >= 28) {
                    i = Integer.parseInt(upperCase.substring(26, 28), 16);
                }
            }
            return i;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Minew - GetBatteryStatus : " + e.getMessage());
            return -1;
        }
    }
}
