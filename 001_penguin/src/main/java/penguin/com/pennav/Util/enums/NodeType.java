package penguin.com.pennav.Util.enums;

import androidx.annotation.Keep;

/**
 * Types Of Nodes
 */
@Keep
public enum NodeType {
    normal("normal"),
    campus("campus"),
    elevator("elevator"),
    escalator("escalator"),
    stairs("stairs"),
    ramp("ramp"),
    gate("gate");

    /**
     * Node Type Value
     */
    private final String typeKey;

    /**
     * Constructor of Nodes
     * @param typeKey NodeType Value
     */
    NodeType(String typeKey) {
        this.typeKey = typeKey;
    }

    /**
     * @return NodeType Value
     */
    public String getTypeKey() {
        return typeKey;
    }
}
