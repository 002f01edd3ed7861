/*
 * Returns true when num equals the getValue() of any EdgeType2 constant, scanning values() in
 * order, otherwise false.
 */
package penguin.com.pennav.Util;

import edgetypes.EdgeType2;

public class EdgeTypeValidator {
    public static boolean isEdgeTypeValid(int num){
        EdgeType2[] types = EdgeType2.values();
        int count = types.length;

        for(int i = 0; i < count; ++i) {
            EdgeType2 type = types[i];
            if (type.getValue() == num) return true;
        }

        return false;
    }
}
