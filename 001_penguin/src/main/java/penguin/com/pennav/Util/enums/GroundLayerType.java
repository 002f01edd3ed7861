package penguin.com.pennav.Util.enums;

import androidx.annotation.Keep;

/**
 * Types Of Ground Layer
 */
@Keep
public enum GroundLayerType {
    all("all"),
    foreGround("foreGround"),
    underGround("underGround");

    /**
     * Ground Layer Type Value
     */
    private final String typeKey;

    /**
     * Constructor of Ground Layer Type
     * @param typeKey GroundLayerType Value
     */
    GroundLayerType(String typeKey) {
        this.typeKey = typeKey;
    }

    /**
     * @return GroundLayerType Value
     */
    public String getTypeKey() {
        return typeKey;
    }
}
