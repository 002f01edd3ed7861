package penguin.com.pennav.Util.enums;

import androidx.annotation.Keep;

/**
 * Types Of Edges
 */
@Keep
public enum EdgeType {
    /**
     * Keys repeat the constant names exactly, so getTypeKey() matches name() and valueOf() accepts
     * every key.
     */
    normal("normal"),
    elevator("elevator"),
    escalator("escalator"),
    stairs("stairs"),
    ramp("ramp"),
    gate("gate");
    /**
     * Edge Type Value
     */
    private final String typeKey;

    /**
     * Constructor of Edge Type
     * @param typeKey EdgeType Value
     */
    EdgeType(String typeKey) {
        this.typeKey = typeKey;
    }

    /**
     * @return EdgeType Value
     */
    public String getTypeKey() {
        return typeKey;
    }
}
