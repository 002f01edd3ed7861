/*
 * Bundles a session identifier with the device type, device model and SDK version, all public
 * fields set by the constructor.
 */
package penguin.com.pennav.Model;

import androidx.annotation.Keep;

@Keep
public class SessionData {
    public String sessionId;
    public String deviceType;
    public String deviceModel;
    public int sdkVersion;

    /**
     * Stores each argument exactly as passed, without checks, so null strings stay null.
     */
    public SessionData(String id, String type, String model, int sdkVersion) {
        this.sessionId = id;
        this.deviceType = type;
        this.deviceModel = model;
        this.sdkVersion = sdkVersion;
    }
}
