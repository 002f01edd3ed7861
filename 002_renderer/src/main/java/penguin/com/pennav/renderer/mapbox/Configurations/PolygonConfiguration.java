/*
 * Holds a polygon's settings: outline coordinates, fill and border colours with their opacities,
 * border and overlap flags, zoom range and placement flags, together with the identifiers
 * inherited from CommonConfiguration. validate requires the identifiers, a non-empty coordinate
 * list and both colours before the polygon is used. The class declares its own layerBelow, which
 * hides the inherited one, so the getters, setters and validate all use the field in this class.
 */
package penguin.com.pennav.renderer.mapbox.Configurations;

import java.util.List;

import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

/**
 * Unlike MarkerConfiguration, validate here reads the inherited fields directly instead of through
 * the getters.
 */
public class PolygonConfiguration extends CommonConfiguration {

    /**
     * validate does not check this, so it may still be null after validation passes.
     */
    private LayerType layerType;
    /**
     * Each element is one point array. validate checks only that the list is non-empty, not the
     * length of each array.
     */
    private List<double[]> coordinatesArray;
    private String fillColor;
    private String borderColor;
    /**
     * Both opacities start at 1 and are stored without a range check.
     */
    private float fillOpacity = 1f;
    private float borderOpacity = 1f;
    private boolean withBorder = true;
    /**
     * The default here is true, and two setters, setAllowOverlap and setAllowOverLap, both write
     * this same field.
     */
    private boolean allowOverlap = true;
    /**
     * This field hides CommonConfiguration.layerBelow. setLayerBelow fills only this one, so the
     * inherited field stays null.
     */
    private String layerBelow;
    private double maxZoomLevel = 25.5;
    private double minZoomLevel = 0.0;
    private boolean isIgnorePlacement = false;
    public boolean symbolZElevate = false;

    /**
     * Returns false at the first failed check. On top of the marker's checks, it requires
     * non-empty fill and border colours. borderColor is required even when withBorder is false. An
     * empty layerBelow passes because only null is rejected.
     */
    public boolean validate() {
        if (layerId == null || layerId.isEmpty())
            return false;
        if (propertyKey == null)
            return false;
        if (propertyId == null || propertyId.isEmpty())
            return false;
        if (coordinatesArray == null || coordinatesArray.isEmpty())
            return false;
        if (layerBelow == null)
            return false;
        if (fillColor == null || fillColor.isEmpty())
            return false;
        if (borderColor == null || borderColor.isEmpty())
            return false;
        return true;
    }

    public void setLayerType(LayerType layerType) {
        this.layerType = layerType;
    }

    public LayerType getLayerType() {
        return layerType;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public EventsTypes getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(EventsTypes propertyKey) {
        this.propertyKey = propertyKey;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public List<double[]> getCoordinatesArray() {
        return coordinatesArray;
    }

    public void setCoordinatesArray(List<double[]> coordinatesArray) {
        this.coordinatesArray = coordinatesArray;
    }

    public String getLayerBelow() {
        return layerBelow;
    }

    public void setLayerBelow(String layerBelow) {
        this.layerBelow = layerBelow;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public float getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(float fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    public float getBorderOpacity() {
        return borderOpacity;
    }

    public void setBorderOpacity(float borderOpacity) {
        this.borderOpacity = borderOpacity;
    }

    public boolean isWithBorder() {
        return withBorder;
    }

    public void setWithBorder(boolean withBorder) {
        this.withBorder = withBorder;
    }

    public void setAllowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
    }

    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    /**
     * Does the same thing as setAllowOverlap.
     */
    public void setAllowOverLap(boolean allow) {
        allowOverlap = allow;
    }

    /**
     * The zoom setters store any values, with no check that the minimum stays at or below the
     * maximum.
     */
    public void setMaxZoomLevel(double max) {
        this.maxZoomLevel = max;
    }

    public void setMinZoomLevel(double min) {
        this.minZoomLevel = min;
    }

    public double getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public double getMinZoomLevel() {
        return minZoomLevel;
    }

    public void setIgnorePlacement(boolean ignorePlacement) {
        isIgnorePlacement = ignorePlacement;
    }

    /**
     * symbolZElevate is public and has no getter, so readers access the field directly.
     */
    public void setSymbolZElevate(boolean symbolZElevate) {
        this.symbolZElevate = symbolZElevate;
    }

    public boolean isIgnorePlacement() {
        return isIgnorePlacement;
    }
}
