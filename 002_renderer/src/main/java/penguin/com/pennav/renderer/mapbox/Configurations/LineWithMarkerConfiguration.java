/*
 * Holds the settings for a line with a source icon and a destination icon: coordinates, bitmaps,
 * colours, width, descriptions and layering flags. The constructor fills the main values.
 * Chainable setters adjust those, and plain void setters cover the text offset, rotation alignment
 * and overlap flags. Nothing here checks or changes the values. Readers get exactly what was
 * stored.
 */
package penguin.com.pennav.renderer.mapbox.Configurations;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment;

import java.util.List;

@Keep
public class LineWithMarkerConfiguration {
    /**
     * Every argument is stored as given, with no null or range checks. The list and bitmaps are
     * kept by reference, so later changes the caller makes to them show through here.
     * isNodeSource, isNodeDestination and squareDrawableRaduis are not set here and stay false,
     * false and 0 until their setters run.
     */
    public LineWithMarkerConfiguration(String identifier, String belowID, List<double[]> coordinates,
                                       Bitmap sourceIcon, Bitmap destinationIcon, String lineColor,
                                       String borderColor, float lineWidth, String sourceDescription,
                                       String destinationDescription, boolean isBottom) {
        this.identifier = identifier;
        this.belowID = belowID;
        this.coordinates = coordinates;
        this.sourceIcon = sourceIcon;
        this.destinationIcon = destinationIcon;
        this.lineColor = lineColor;
        this.borderColor = borderColor;
        this.lineWidth = lineWidth;
        this.sourceDescription = sourceDescription;
        this.destinationDescription = destinationDescription;
        this.isBottom = isBottom;

    }

    /**
     * The fields from here through squareDrawableRaduis are package-private, so other classes in
     * this package can read or write them without going through the accessors.
     */
    String identifier;
    String belowID;
    /**
     * Nothing here checks the number of points or the length of each double array.
     */
    List<double[]> coordinates;
    Bitmap sourceIcon;
    String sourceDescription;
    boolean isNodeSource = false;
    Bitmap destinationIcon;
    String destinationDescription;
    boolean isNodeDestination = false;
    String lineColor;
    String borderColor;
    float lineWidth;
    boolean isBottom;
    /**
     * This is a primitive float, so it reads 0 until setSquareDrawableRaduis is called.
     */
    float squareDrawableRaduis;
    /**
     * The four private fields below are set only through their void setters. The list and the
     * alignment are null by default and the two flags are false.
     */
    private List<Double> spacebetweenTextAndAnchor;
    private IconRotationAlignment iconRotationAlignment;
    private boolean isAllowOverlap = false;
    private boolean isIgnorePlacment = false;

    public String getIdentifier() {
        return identifier;
    }

    /**
     * The setters for the constructor's fields return this, so they can be chained, for example
     * new LineWithMarkerConfiguration(...).setNodeSource(true).setSquareDrawableRaduis(8f).
     */
    public LineWithMarkerConfiguration setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public String getBelowID() {
        return belowID;
    }

    public LineWithMarkerConfiguration setBelowID(String belowID) {
        this.belowID = belowID;
        return this;
    }

    /**
     * This returns the stored list itself, not a copy, so changing it changes this configuration.
     */
    public List<double[]> getCoordinates() {
        return coordinates;
    }

    public LineWithMarkerConfiguration setCoordinates(List<double[]> coordinates) {
        this.coordinates = coordinates;
        return this;
    }

    public Bitmap getSourceIcon() {
        return sourceIcon;
    }

    public LineWithMarkerConfiguration setSourceIcon(Bitmap sourceIcon) {
        this.sourceIcon = sourceIcon;
        return this;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public LineWithMarkerConfiguration setSourceDescription(String sourceDescription) {
        this.sourceDescription = sourceDescription;
        return this;
    }

    public boolean isNodeSource() {
        return isNodeSource;
    }

    public LineWithMarkerConfiguration setNodeSource(boolean nodeSource) {
        isNodeSource = nodeSource;
        return this;
    }

    public Bitmap getDestinationIcon() {
        return destinationIcon;
    }

    public LineWithMarkerConfiguration setDestinationIcon(Bitmap destinationIcon) {
        this.destinationIcon = destinationIcon;
        return this;
    }

    public String getDestinationDescription() {
        return destinationDescription;
    }

    public LineWithMarkerConfiguration setDestinationDescription(String destinationDescription) {
        this.destinationDescription = destinationDescription;
        return this;
    }

    public boolean isNodeDestination() {
        return isNodeDestination;
    }

    public LineWithMarkerConfiguration setNodeDestination(boolean nodeDestination) {
        isNodeDestination = nodeDestination;
        return this;
    }

    public String getLineColor() {
        return lineColor;
    }

    public LineWithMarkerConfiguration setLineColor(String lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public LineWithMarkerConfiguration setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public LineWithMarkerConfiguration setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public LineWithMarkerConfiguration setBottom(boolean bottom) {
        isBottom = bottom;
        return this;
    }

    public float getSquareDrawableRaduis() {
        return squareDrawableRaduis;
    }

    public LineWithMarkerConfiguration setSquareDrawableRaduis(float squareDrawableRaduis) {
        this.squareDrawableRaduis = squareDrawableRaduis;
        return this;
    }

    public List<Double> getSpacebetweenTextAndAnchor() {
        return spacebetweenTextAndAnchor;
    }

    /**
     * This setter and the three after it return void, so each must be called as its own statement
     * rather than inside a setter chain.
     */
    public void setSpacebetweenTextAndAnchor(List<Double> spacebetweenTextAndAnchor) {
        this.spacebetweenTextAndAnchor = spacebetweenTextAndAnchor;
    }

    public boolean isAllowOverlap() {
        return isAllowOverlap;
    }

    public void setAllowOverlap(boolean allowOverlap) {
        isAllowOverlap = allowOverlap;
    }

    public boolean isIgnorePlacment() {
        return isIgnorePlacment;
    }

    public void setIgnorePlacment(boolean ignorePlacment) {
        isIgnorePlacment = ignorePlacment;
    }

    public IconRotationAlignment getIconRotationAlignment() {
        return iconRotationAlignment;
    }

    public void setIconRotationAlignment(IconRotationAlignment iconRotationAlignment) {
        this.iconRotationAlignment = iconRotationAlignment;
    }
}
