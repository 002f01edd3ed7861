/*
 * Stores Gravity flags that say where a compass control sits, together with a center margin in
 * pixels. The placement defaults to bottom-right. Each setter replaces the whole flag value rather
 * than adding to it, so setTopEnd followed by setBottom leaves BOTTOM alone, with no horizontal
 * flag. The no-argument constructor takes half the screen height as the margin. For example, a
 * display 2400 px tall gives a margin of 1200.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.content.res.Resources;
import android.view.Gravity;

public class CompassLocationControl {

    // Gravity values describing where the compass control is placed on the screen.
    public static final int CENTER = Gravity.CENTER;
    public static final int START = Gravity.START;
    public static final int END = Gravity.END;
    public static final int TOP = Gravity.TOP;
    public static final int BOTTOM = Gravity.BOTTOM;
    public static final int RIGHT = Gravity.RIGHT;

    private int locationValue = Gravity.BOTTOM | Gravity.RIGHT;
    private int centerMargin;

    public CompassLocationControl() {
        centerMargin = getScreenHeight() / 2;
    }

    public CompassLocationControl(int centerMargin) {
        this.centerMargin = centerMargin;
    }

    /**
     * This method is static and reads the system Resources' display metrics, so it needs neither a
     * Context nor an instance.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public void setBottom() {
        locationValue = Gravity.BOTTOM;
    }

    public void setCenter() {
        locationValue = Gravity.CENTER;
    }

    public void setTop() {
        locationValue = Gravity.TOP;
    }

    public void setEnd() {
        locationValue = Gravity.END;
    }

    /**
     * This setter and the three after it combine a vertical and a horizontal flag with bitwise OR
     * in a single value.
     */
    public void setBottomEnd() {
        locationValue = Gravity.BOTTOM | Gravity.END;
    }

    public void setBottomStart() {
        locationValue = Gravity.BOTTOM | Gravity.START;
    }

    public void setTopEnd() {
        locationValue = Gravity.TOP | Gravity.END;
    }

    public void setTopStart() {
        locationValue = Gravity.TOP | Gravity.START;
    }

    public void setStart() {
        locationValue = Gravity.START;
    }

    public int getLocationValue() {
        return locationValue;
    }

    public int getCenterMargin() {
        return centerMargin;
    }

    public void setCenterMargin(int margin) {
        centerMargin = margin;
    }

}
