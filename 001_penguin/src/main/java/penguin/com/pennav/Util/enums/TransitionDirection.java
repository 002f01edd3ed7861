/*
 * Four transition direction values, and @Keep stops code shrinkers from removing or renaming them.
 */
package penguin.com.pennav.Util.enums;

import androidx.annotation.Keep;

@Keep
public enum TransitionDirection {
        None,
        UP,
        DOWN,
        TWOWAY;
}
