/*
 * Records and reads the time each named table was last updated, stored as one row per table
 * through the shared database's last-update DAO. saveLastUpdate stamps the current time and
 * getLastUpdate reads it back. Failures are logged instead of thrown, so callers get a value
 * rather than an exception.
 */
package app.database;

import app.data.LastUpdate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;

public class LastUpdateHelper {

    public static String getLastUpdate(String tabName) {
        // Returned when no row exists for the table or the lookup throws; its format differs from
        // the one saveLastUpdate writes.
        String strDate = "1/1/2001 01:00:00 AM";
        try
        {
            app.data.LastUpdate objUpdate = PILocationSharedData.database.lastUpdateDao().getByTableName(tabName);
            if(objUpdate != null) {
                strDate = objUpdate.getUpdatedAt();
            }
        }
        catch (Exception ex)
        {
            PILocationUtil.writeExceptionInternal("LastUpdate - get : " + ex.getMessage());
        }

        return strDate;
    }

    public static String get(String tableName) {
        return getLastUpdate(tableName);
    }

    public static void saveLastUpdate(String tableName) {
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // TimeZone.getTimeZone falls back to GMT for IDs it does not recognise, so the stamp
            // is in GMT on a 24-hour clock either way.
            sdf.setTimeZone(TimeZone.getTimeZone("gmt"));

            Date date = new Date();
            String strMatch = sdf.format(date);

            LastUpdate objLastUpdate = new LastUpdate();
            objLastUpdate.setTableName(tableName);
            objLastUpdate.setUpdatedAt(strMatch);

            PILocationSharedData.database.lastUpdateDao().insert(objLastUpdate);
        }
        catch (Exception ex)
        {
            PILocationUtil.writeExceptionInternal("LastUpdate - set : " + ex.getMessage());
        }
    }
}
