/*
 * Holds one map marker's settings: position, label text and style, icon size and source, zoom
 * range, placement flags and an optional category-count badge. It inherits the shared layer and
 * property identifiers from CommonConfiguration and exposes them through getters and setters.
 * validate checks that the identifiers and coordinates needed for the marker are present before
 * the configuration is used. Every other field starts at the default written on its declaration,
 * and the setters store values without checking them.
 */
package penguin.com.pennav.renderer.mapbox.Configurations;

import java.util.List;

import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

/**
 * The inherited protected fields are reached here through getLayerId, getPropertyKey,
 * getPropertyId and getLayerBelow, and validate reads them through these getters.
 */
public class MarkerConfiguration extends CommonConfiguration {
    /**
     * validate only requires this to be non-null and non-empty, so an array with a single value
     * passes.
     */
    private double[] coordinatesArray;
    private String labelText;
    private boolean isBottom = false;
    private int bearing = 0;
    private boolean isIconAllowOverLap = false;
    /**
     * Until a setter runs, the icon scale is 0.9, the text size is 14, the halo is on and the
     * label is white.
     */
    private float iconSize = 0.9f;
    private float textSize = 14f;
    /**
     * This is a boxed Boolean, so setHaloText(null) is accepted and getHaloText then returns null.
     * Unboxing that null in a caller throws NullPointerException.
     */
    private Boolean isHaloText = true;
    private String labelColor = "#FFFFFF";
    private boolean isLandMark = false;
    private boolean hasStartIndicator = false;
    /**
     * The zoom setters do not check that minZoomLevel stays at or below maxZoomLevel.
     */
    private double maxZoomLevel = 25.5;
    private double minZoomLevel = 0.0;
    /**
     * The default is an empty string, not null, so callers can test isEmpty() without a null
     * check.
     */
    private String iconUrl = "";
    private float iconHeight = 0.0f;
    private float iconWidth = 0.0f;
    private boolean isIgnorePlacement = false;
    /**
     * This field is public, so it can be written directly as well as through setSymbolZElevate. It
     * has no getter.
     */
    public boolean symbolZElevate = false;

    public boolean isUpdateLayer() {
        return isUpdateLayer;
    }

    public void setUpdateLayer(boolean updateLayer) {
        isUpdateLayer = updateLayer;
    }

    /**
     * This field is declared after its accessors, which Java allows. It defaults to false.
     */
    private boolean isUpdateLayer = false;
    private List<Double> spacebetweenTextAndAnchor;
    private List<Double> spacebetweenIconAndAnchor;


    private boolean isWithDrawingCategoryCount = false;
    private String categoryCountText;
    private String categoryCountColor;

    /**
     * The count-circle sizes are package-private ints, with small at 100 by 100 and big at 200 by
     * 200 unless changed. Code in this package can read them directly.
     */
    int smallCountCategoryCircleWidth = 100;
    int smallCountCategoryCircleHeight = 100;
    int bigCountCategoryCircleWidth = 200;
    int bigCountCategoryCircleHeight = 200;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getId returns -1 until setId is called.
     */
    private int id = -1;
    /**
     * This is boxed like isHaloText, so getAnimated can return null after setAnimated(null).
     */
    private Boolean isAnimated = false;


    public boolean isLandMark() {
        return isLandMark;
    }

    public void setLandMark(boolean landMark) {
        isLandMark = landMark;
    }

    public Boolean getAnimated() {
        return isAnimated;
    }

    public void setAnimated(Boolean animated) {
        isAnimated = animated;
    }


    public boolean isHasStartIndicator() {
        return hasStartIndicator;
    }

    public void setHasStartIndicator(boolean hasStartIndicator) {
        this.hasStartIndicator = hasStartIndicator;
    }

    /**
     * Returns false at the first missing value, checking in order: layer id, property key,
     * property id, coordinates, layer below. Returns true only when all five pass. Label, icon and
     * style fields are not checked.
     */
    public boolean validate() {
        if (getLayerId() == null || getLayerId().isEmpty())
            return false;
        if (getPropertyKey() == null)
            return false;
        if (getPropertyId() == null || getPropertyId().isEmpty())
            return false;
        if (getCoordinatesArray() == null || getCoordinatesArray().length == 0)
            return false;
        // Only null is rejected here. An empty layerBelow passes, whereas an empty layerId or
        // propertyId fails above. For example, layerBelow "" with layerId "a" is valid.
        if (getLayerBelow() == null)
            return false;
        return true;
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

    public double[] getCoordinatesArray() {
        return coordinatesArray;
    }

    public void setCoordinatesArray(double[] coordinatesArray) {
        this.coordinatesArray = coordinatesArray;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    /**
     * The label colour is stored as a string. Its format is not checked here.
     */
    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public String getLabelColor() {
        return this.labelColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public void setHaloText(Boolean isHaloText) {
        this.isHaloText = isHaloText;
    }

    public Boolean getHaloText() {
        return this.isHaloText;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public void setBottom(boolean bottom) {
        isBottom = bottom;
    }

    public int getBearing() {
        return bearing;
    }

    public void setBearing(int bearing) {
        this.bearing = bearing;
    }

    public boolean isIconAllowOverLap() {
        return isIconAllowOverLap;
    }

    public void setIconAllowOverLap(boolean iconAllowOverLap) {
        isIconAllowOverLap = iconAllowOverLap;
    }

    public float getIconSize() {
        return iconSize;
    }

    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
    }

    public String getLayerBelow() {
        return layerBelow;
    }

    public void setLayerBelow(String layerBelow) {
        this.layerBelow = layerBelow;
    }

    public List<Double> getSpacebetweenTextAndAnchor() {
        return spacebetweenTextAndAnchor;
    }

    public void setSpacebetweenTextAndAnchor(List<Double> spacebetweenTextAndAnchor) {
        this.spacebetweenTextAndAnchor = spacebetweenTextAndAnchor;
    }

    public List<Double> getSpacebetweenIconAndAnchor() {
        return spacebetweenIconAndAnchor;
    }

    public void setSpacebetweenIconAndAnchor(List<Double> spacebetweenIconAndAnchor) {
        this.spacebetweenIconAndAnchor = spacebetweenIconAndAnchor;
    }


    public boolean isWithDrawingCategoryCount() {
        return isWithDrawingCategoryCount;
    }

    public void setWithDrawingCategoryCount(boolean withDrawingCategoryCount) {
        isWithDrawingCategoryCount = withDrawingCategoryCount;
    }

    public String getCategoryCountText() {
        return categoryCountText;
    }

    public void setCategoryCountText(String categoryCount) {
        this.categoryCountText = categoryCount;
    }

    public String getCategoryCountColor() {
        return categoryCountColor;
    }

    public void setCategoryCountColor(String categoryCountColor) {
        this.categoryCountColor = categoryCountColor;
    }


    public int getSmallCountCategoryCircleWidth() {
        return smallCountCategoryCircleWidth;
    }

    public void setSmallCountCategoryCircleWidth(int smallCountCategoryCircleWidth) {
        this.smallCountCategoryCircleWidth = smallCountCategoryCircleWidth;
    }

    public int getSmallCountCategoryCircleHeight() {
        return smallCountCategoryCircleHeight;
    }

    public void setSmallCountCategoryCircleHeight(int smallCountCategoryCircleHeight) {
        this.smallCountCategoryCircleHeight = smallCountCategoryCircleHeight;
    }

    public int getBigCountCategoryCircleWidth() {
        return bigCountCategoryCircleWidth;
    }

    public void setBigCountCategoryCircleWidth(int bigCountCategoryCircleWidth) {
        this.bigCountCategoryCircleWidth = bigCountCategoryCircleWidth;
    }

    public int getBigCountCategoryCircleHeight() {
        return bigCountCategoryCircleHeight;
    }

    public void setBigCountCategoryCircleHeight(int bigCountCategoryCircleHeight) {
        this.bigCountCategoryCircleHeight = bigCountCategoryCircleHeight;
    }


    public void setIgnorePlacement(boolean ignorePlacement) {
        isIgnorePlacement = ignorePlacement;
    }

    public void setSymbolZElevate(boolean symbolZElevate) {
        this.symbolZElevate = symbolZElevate;
    }

    public boolean isIgnorePlacement() {
        return isIgnorePlacement;
    }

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

    public void setIconUrl(String url) {
        iconUrl = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconWidth(float iconWidth) {
        this.iconWidth = iconWidth;
    }

    public float getIconWidth() {
        return iconWidth;
    }

}
