package penguin.com.pennav.renderer.mapbox.Models;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;

/**
 * One circle of a nested destination icon: its source/layer id, colour and radius
 */
@Keep
public class CircleInfo {
    private String id;
    @ColorInt
    private int color;
    private double maxRadius;

    public CircleInfo(String id, @ColorInt int color, double maxRadius) {
        this.id = id;
        this.color = color;
        this.maxRadius = maxRadius;
    }

    public String getId() {
        return id;
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    public double getMaxRadius() {
        return maxRadius;
    }
}
