/*
 * Holds positioning and navigation settings as public fields with built-in defaults, filled either
 * from a JSON array or from the local setting table. loadFromJson reads each entry's Description
 * and Value, updates the matching field and collects name/value rows, then replaces the table
 * content through PILocationSharedData.database. loadFromDatabase later restores the fields by
 * parsing those rows' text, so both methods must agree on key names and value formats. Unknown
 * names are skipped in both, leaving the field unchanged.
 */
package penguin.com.pennav.Model;

import app.data.SystemSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import penguin.com.pennav.Util.PILocationSharedData;

public class LocationSettings
{
    /**
     * Keys inside each JSON entry: Description names the setting and Value holds it.
     */
    final String descriptionKey = "Description";
    final String valueKey = "Value";

    /**
     * Setting names matched by both loaders and also stored as the row name, so rows saved under a
     * name that is later renamed are ignored by loadFromDatabase.
     */
    final String enableOutdoorPositionKey = "EnableOutdoorPosition";
    final String enableStepDetectionKey = "EnableStepDetection";
    final String enableFloorTransitionKey = "EnableFloorTransition";
    final String useNoneImuKey = "UseNoneIMU";
    final String fixVenueIdKey = "FixVenueID";
    final String fixFloorIdKey = "FixFloorID";
    final String gpsTimeoutThresholdKey = "GpsTimeoutThreshold";
    final String venueErrorTriggerThresholdKey = "VenueErrorTriggerThreshold";
    final String bleScanStopTimeKey = "BleScanStopTime";
    final String bleScanWaitTimeKey = "BleScanWaitTime";
    final String displayDirectoryListKey = "DisplayDirectoryList";
    final String enableMapMatchingOutsideCampusKey = "EnableMapMatchingOutsideCampus";
    final String disableOffCampusNavigationKey = "DisableOffCampusNavigation";

    /**
     * Defaults hold until a loader assigns the field; a setting absent from the input keeps
     * whatever value the field already had.
     */
    public boolean enableOutdoorPosition = true;
    public boolean enableStepDetection = true;
    public boolean enableFloorTransition = true;
    public boolean enableMapMatchingOutsideCampus = true;
    public boolean useNoneIMU = true;
    public int fixVenueId = -1;
    public int fixFloorId = -1;
    public int gpsTimeoutThreshold = 11000;
    public int venueErrorTriggerThreshold = 0;
    /**
     * Timing values are plain ints used as given; this one defaults to 3300 * 2 = 6600.
     */
    public int bleScanStopTime = 3300 * 2;
    public int bleScanWaitTime = 1000;
    public boolean displayDirectoryList = true;
    public boolean disableOffCampusNavigation = true;

    /**
     * Wraps one name/value pair as a SystemSetting row for the setting table.
     */
    private SystemSetting createSetting(String name, String value)
    {
        SystemSetting setting = new SystemSetting();
        setting.setName(name);
        setting.setValue(value);

        return setting;
    }

    /**
     * Requires PILocationSharedData.database to be set, since the table is written after the loop.
     */
    public void loadFromJson(JSONArray settings)
    {
        try
        {
            // Rows are collected first so the table is only touched after every entry has been
            // read. A JSONException on any entry skips both the delete and the insert, leaving the
            // stored rows as they were, while fields already assigned in this call keep their new
            // values.
            List<SystemSetting> localSettings = new ArrayList<>();
            // Entries apply in array order, so if a Description appears twice the later value wins
            // for the field while both rows go into the batch.
            for (int i = 0; i < settings.length(); i++)
            {
                JSONObject setting = settings.getJSONObject(i);
                // getString throws JSONException when Description is missing, which ends the whole
                // load, not just this entry.
                switch(setting.getString(descriptionKey))
                {
                    case enableOutdoorPositionKey:
                        // getBoolean accepts a boolean or the strings "true"/"false". The row
                        // stores getString's text form, which loadFromDatabase reads back with
                        // Boolean.parseBoolean.
                        enableOutdoorPosition = setting.getBoolean(valueKey);
                        localSettings.add(createSetting(enableOutdoorPositionKey, setting.getString(valueKey)));
                        break;
                    case enableStepDetectionKey:
                        enableStepDetection = setting.getBoolean(valueKey);
                        localSettings.add(createSetting(enableStepDetectionKey, setting.getString(valueKey)));
                        break;
                    case enableFloorTransitionKey:
                        enableFloorTransition = setting.getBoolean(valueKey);
                        localSettings.add(createSetting(enableFloorTransitionKey, setting.getString(valueKey)));
                        break;
                    case useNoneImuKey:
                        useNoneIMU = setting.getBoolean(valueKey);
                        localSettings.add(createSetting(useNoneImuKey, setting.getString(valueKey)));
                        break;
                    case fixVenueIdKey:
                        // getInt coerces numbers and numeric strings to int, while the row keeps
                        // getString's text of the original value.
                        fixVenueId = setting.getInt(valueKey);
                        localSettings.add(createSetting(fixVenueIdKey, setting.getString(valueKey)));
                        break;
                    case fixFloorIdKey:
                        fixFloorId = setting.getInt(valueKey);
                        localSettings.add(createSetting(fixFloorIdKey, setting.getString(valueKey)));
                        break;
                    case gpsTimeoutThresholdKey:
                        gpsTimeoutThreshold = setting.getInt(valueKey);
                        localSettings.add(createSetting(gpsTimeoutThresholdKey, setting.getString(valueKey)));
                        break;
                    case venueErrorTriggerThresholdKey:
                        venueErrorTriggerThreshold = setting.getInt(valueKey);
                        localSettings.add(createSetting(venueErrorTriggerThresholdKey, setting.getString(valueKey)));
                        break;
                    case bleScanWaitTimeKey:
                        bleScanWaitTime = setting.getInt(valueKey);
                        localSettings.add(createSetting(bleScanWaitTimeKey, setting.getString(valueKey)));
                        break;
                    case bleScanStopTimeKey:
                        bleScanStopTime = setting.getInt(valueKey);
                        localSettings.add(createSetting(bleScanStopTimeKey, setting.getString(valueKey)));
                        break;
                    case displayDirectoryListKey:
                        displayDirectoryList = setting.getBoolean(valueKey);
                        localSettings.add(createSetting(displayDirectoryListKey, setting.getString(valueKey)));
                        break;
                    case enableMapMatchingOutsideCampusKey:
                        enableMapMatchingOutsideCampus = setting.getBoolean(valueKey);
                        localSettings.add(createSetting(enableMapMatchingOutsideCampusKey, setting.getString(valueKey)));
                        break;
                    case disableOffCampusNavigationKey:
                        disableOffCampusNavigation = setting.getBoolean(valueKey);
                        localSettings.add(createSetting(disableOffCampusNavigationKey, setting.getString(valueKey)));
                }

            }
            // Replaces every stored row with this batch, so a setting missing from the array is
            // dropped from the table even though its field keeps its value.
            PILocationSharedData.database.getSettingDao().deleteAll();
            PILocationSharedData.database.getSettingDao().insertAll(localSettings);

        }
        catch (JSONException jex)
        {
            jex.printStackTrace();
        }
    }

    /**
     * Restores fields from the stored rows; a null or empty result returns at once, keeping
     * defaults or earlier values.
     */
    public void loadFromDatabase()
    {
        try
        {
            List<SystemSetting> localSettings = PILocationSharedData.database.getSettingDao().getAll();
            if (localSettings == null || localSettings.size() == 0)
            {
                return;
            }

            // Any exception, such as non-numeric text in an int row, stops the loop and is only
            // printed, so rows after it are not applied.
            for (SystemSetting setting : localSettings)
            {
                switch(setting.getName())
                {
                    case enableOutdoorPositionKey:
                        // parseBoolean yields true only for "true" in any letter case; any other
                        // text, or null, gives false.
                        enableOutdoorPosition = Boolean.parseBoolean(setting.getValue());
                        break;
                    case enableStepDetectionKey:
                        enableStepDetection = Boolean.parseBoolean(setting.getValue());
                        break;
                    case enableFloorTransitionKey:
                        enableFloorTransition = Boolean.parseBoolean(setting.getValue());
                        break;
                    case useNoneImuKey:
                        useNoneIMU = Boolean.parseBoolean(setting.getValue());
                        break;
                    case fixVenueIdKey:
                        fixVenueId = Integer.parseInt(setting.getValue());
                        break;
                    case fixFloorIdKey:
                        fixFloorId = Integer.parseInt(setting.getValue());
                        break;
                    case gpsTimeoutThresholdKey:
                        gpsTimeoutThreshold = Integer.parseInt(setting.getValue());
                        break;
                    case venueErrorTriggerThresholdKey:
                        venueErrorTriggerThreshold = Integer.parseInt(setting.getValue());
                        break;
                    case bleScanStopTimeKey:
                        bleScanStopTime = Integer.parseInt(setting.getValue());
                        break;
                    case bleScanWaitTimeKey:
                        bleScanWaitTime = Integer.parseInt(setting.getValue());
                        break;
                    case displayDirectoryListKey:
                        displayDirectoryList = Boolean.parseBoolean(setting.getValue());
                        break;
                    case enableMapMatchingOutsideCampusKey:
                        enableMapMatchingOutsideCampus = Boolean.parseBoolean(setting.getValue());
                        break;
                    case disableOffCampusNavigationKey:
                        disableOffCampusNavigation = Boolean.parseBoolean(setting.getValue());
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
