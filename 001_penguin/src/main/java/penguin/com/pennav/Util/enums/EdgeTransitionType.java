package penguin.com.pennav.Util.enums;

import androidx.annotation.Keep;

/**
 * Types Of Edges Transition
 */
@Keep
public enum EdgeTransitionType {
    /**
     * Each key equals its constant's name, so getTypeKey() matches name(); renaming one without
     * the other splits them.
     */
    same("same"),
    floor("floor"),
    venue("venue");

    /**
     * Edge Transition Type Value
    */
    private final String typeKey;

    /**
     * Constructor of Edge Transition Type
     * @param typeKey EdgeTransitionType Value
     */
    EdgeTransitionType(String typeKey) {
        this.typeKey = typeKey;
    }

    /**
     * @return EdgeTransitionType Value
     */
    public String getTypeKey() {
        return typeKey;
    }
}
