package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Bitmap;

public class PISquareDrawableConfigration {
    private int backgroundColor;
    private int strokeColor;
    private Bitmap centerIcon;
    private float radius;
    private boolean isWithStroke = false;
    private boolean isAllowOverlap = false;
    private boolean isIgnorePlacment = false;

    /**
     * Contructor of the class which intiazlized the mandatory fields of square drawable
     * @param backgroundColor background color of the square icon
     * @param centerIcon Center Icon of the square marker
     * @param radius Radius of the border/rectangle
     */
    public PISquareDrawableConfigration(int backgroundColor, Bitmap centerIcon, float radius){
        this.backgroundColor = backgroundColor;
        this.centerIcon = centerIcon;
        this.radius = radius;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Bitmap getCenterIcon() {
        return centerIcon;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public PISquareDrawableConfigration setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public boolean isWithStroke() {
        return isWithStroke;
    }

    public PISquareDrawableConfigration setWithStroke(boolean withStroke) {
        isWithStroke = withStroke;
        return this;
    }

    public void setAllowOverlap(boolean allowOverlap) {
        isAllowOverlap = allowOverlap;
    }

    public void setIgnorePlacment(boolean ignorePlacment) {
        isIgnorePlacment = ignorePlacment;
    }

}
