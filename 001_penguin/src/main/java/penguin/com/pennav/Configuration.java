/*
 * Holds connection and feature settings for the data and positioning services. Callers fill a
 * nested Builder through chained setters, and create() passes it to the constructor. The
 * constructor validates first; on failure it sets isError and errorMessage and copies nothing, so
 * the getters return defaults. Check isError before using the getters.
 */
package penguin.com.pennav;

import android.app.Activity;
import android.content.Context;

import penguin.com.pennav.Util.PILocationUtil;

public class Configuration {

    private String dataServerIP = "";
    private String dataServiceName = "";

    private String positionServerIP = "";
    private String positionServiceName = "";

    /**
     * These defaults apply only when validation fails. BLE and indoor logic then read false, even
     * though the Builder defaults them to true.
     */
    private boolean wifiPositioningEnable = false;
    private boolean blePositioningEnable = false;
    private boolean indoorLogicEnable = false;
    private boolean simulationModeEnable = false;

    private Context context;
    private Activity activity;

    private String userName = "";

    public String clientKeyID;
    public String apiTokenKey;
    public String languageCode;

    /**
     * Stays false unless the constructor's validation returns a message. An exception while
     * copying fields is only logged and leaves it false.
     */
    public boolean isError;
    public String errorMessage;



    /**
     * Returns early on a validation message, so every field after that point keeps its initializer
     * value.
     */
    public Configuration(Builder builder) {
        try {

            String errorMessage = "";
            // The assignment inside the condition stores the message. An empty result means the
            // builder passed every check.
            if (!(errorMessage = validateConfiguration(builder)).equalsIgnoreCase("")) {

                isError = true;
                this.errorMessage = errorMessage;
                return;
            }

            this.dataServerIP = builder.dataServerIP;
            this.dataServiceName = builder.dataServiceName;

            this.positionServerIP = builder.positionServerIP;
            this.positionServiceName = builder.positionServiceName;

            this.wifiPositioningEnable = builder.wifiPositioningEnable;
            this.blePositioningEnable = builder.blePositioningEnable;
            this.indoorLogicEnable = builder.indoorLogicEnable;
            this.simulationModeEnable = builder.simulationModeEnable;

            this.context = builder.context;
            this.activity = builder.activity;

            this.userName = builder.userName;

            this.clientKeyID = builder.ClientKeyID;
            this.apiTokenKey = builder.apiTokenKey;
            this.languageCode = builder.languageCode;

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("Configuration - Constructor: " + ex.getMessage());
        }

    }

    /**
     * Checks run in a fixed order and the first failure wins, so only one problem is reported. For
     * example, with both dataServerIP and userName empty, the result is "Data Server IP null or
     * empty".
     */
    public String validateConfiguration(Builder builder) {

        try {
            if(builder.dataServerIP == null || builder.dataServerIP.equalsIgnoreCase("")) {

                return "Data Server IP null or empty";

            } else if(builder.dataServiceName == null || builder.dataServiceName.equalsIgnoreCase("")) {

                return "Data Service Name null or empty";

            } else if(builder.positionServerIP == null || builder.positionServerIP.equalsIgnoreCase("")) {

                return "Position Server IP null or empty";

            } else if(builder.positionServiceName == null || builder.positionServiceName.equalsIgnoreCase("")) {

                return "Position Service Name null or empty";

            } else if(builder.userName == null || builder.userName.equalsIgnoreCase("")) {

                return "UserName null or empty";

            } else if(builder.context == null) {

                return "Context null value";

            } else if(builder.activity == null) {

                return "Activity null value";

            } else if("".equals(builder.ClientKeyID)) {

                return "Client ID is empty";

            } else if("".equals(builder.apiTokenKey)) {

                return "API Token Key is empty";

            }

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("Configuration - validateConfiguration: " + ex.getMessage());

            return "Validation Exception";
        }

        // An empty string tells the constructor the builder is valid.
        return "";
    }

    public String getDataServerIP() {
        return dataServerIP;
    }

    public String getDataServiceName() {
        return dataServiceName;
    }

    public String getPositionServerIP() {
        return positionServerIP;
    }

    public String getPositionServiceName() {
        return positionServiceName;
    }

    public boolean isWifiPositioningEnable() {
        return wifiPositioningEnable;
    }

    public boolean isBlePositioningEnable() {
        return blePositioningEnable;
    }

    public boolean isIndoorLogicEnable() {
        return indoorLogicEnable;
    }

    public boolean isSimulationModeEnable() {
        return simulationModeEnable;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getUserName() {
        return userName;
    }

    public String getClientKeyID() {
        return clientKeyID;
    }

    public String getApiTokenKey() {
        return apiTokenKey;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Collects values before construction. Server addresses and service names start empty and
     * userName, context, activity and keys start null. Leaving any of the first five unset fails
     * validation.
     */
    public static class Builder {

        String dataServerIP = "";
        String dataServiceName = "";

        String positionServerIP = "";
        String positionServiceName = "";

        boolean wifiPositioningEnable = false;
        /**
         * BLE positioning and indoor logic default to on, while Wi-Fi and simulation default to
         * off.
         */
        boolean blePositioningEnable = true;
        boolean indoorLogicEnable = true;
        boolean simulationModeEnable = false;

        String userName;
        Context context;
        Activity activity;


        String ClientKeyID;
        String apiTokenKey;
        String languageCode;

        /**
         * Sets both server addresses in one call. Like every setter, it returns this so calls can
         * be chained.
         */
        public Builder setBaseServiceURL(String dataServerIP, String positionServerIP) {

            this.dataServerIP = dataServerIP;
            this.positionServerIP = positionServerIP;

            return this;
        }

        /**
         * Service names go in the same order as the addresses: data first, then position.
         */
        public Builder setServiceNameURL(String dataServiceName, String positionServiceName) {

            this.dataServiceName = dataServiceName;
            this.positionServiceName = positionServiceName;

            return this;
        }

        public Builder setWifiPositioningEnable(boolean wifiPositioningEnable) {

            this.wifiPositioningEnable = wifiPositioningEnable;

            return this;

        }

        public Builder setBlePositioningEnable(boolean blePositioningEnable) {

            this.blePositioningEnable = blePositioningEnable;

            return this;
        }

        public Builder setIndoorEnable(boolean indoorLogicEnable) {

            this.indoorLogicEnable = indoorLogicEnable;

            return this;
        }


        public Builder setSimulationModeEnable(boolean simulationModeEnable) {

            this.simulationModeEnable = simulationModeEnable;

            return this;
        }



        public Builder setContext(final Context context) {

            this.context = context;

            return this;
        }

        public Builder setActivity(final Activity activity) {

            this.activity = activity;

            return this;
        }



        public Builder setUserName(String userName) {

            this.userName = userName;

            return this;
        }

        public Builder setClientKeyID(String ClientKeyID) {

            this.ClientKeyID = ClientKeyID;

            return this;
        }

        public Builder setApiTokenKey(String apiTokenKey) {

            this.apiTokenKey = apiTokenKey;

            return this;
        }

        public Builder setLanguageCode(String languageCode) {

            this.languageCode = languageCode;

            return this;
        }



        /**
         * Never reports invalid input by throwing. Read isError and errorMessage on the result
         * instead.
         */
        public Configuration create() {

            return new Configuration(this);
        }



    }
}
