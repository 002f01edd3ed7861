/*
 * Builds a Mapbox GeoJSON polygon Feature from coordinate pairs and fill and border style values.
 * setupWithConfiguration copies the style from a PolygonConfiguration into fields and then calls
 * setup, which turns the coordinates into one polygon ring and copies those fields into the
 * feature's properties. The setters must run before setup, because the feature only keeps the
 * values held when it is built.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.renderer.mapbox.Configurations.PolygonConfiguration;
import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

public class PIPolygon {
    /**
     * Null until setup has run.
     */
    public Feature feature;
    private String nameId;
    private String borderNameId;
    private String propertyId;
    private String layerId;
    /**
     * These defaults reach the feature only when setup is called without setting style first.
     */
    private String colorString = "#000000";
    private String borderColor = "#000000";
    private float opacity = 0.5f;
    private float borderOpacity = 0.5f;

    /**
     * Added to nameId to form the border id, so "lake" becomes "lake_Border".
     */
    public static final String BORDER_KEY = "_Border";

    public String getBorderNameId() {
        return borderNameId;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    private final float lineWidth = 0.5f;
    private ArrayList<Double> dashed;


    public PIPolygon() {

    }

    /**
     * Converts each array in order, so an empty input gives an empty list.
     */
    public List<Point> getPointsList(List<double[]> coordinatesArray) {
        List<Point> coordinates = new ArrayList<>();
        for (double[] array: coordinatesArray) {
            coordinates.add(PIMapBoxUtil.GetGeojsonPoint(array));
        }
        return coordinates;
    }

    public void setupWithConfiguration(MapView mapView, PolygonConfiguration configuration) {
        // Replaces a null layerBelow with an empty string, and this changes the caller's
        // configuration object.
        if (configuration.getLayerBelow() == null) {
            configuration.setLayerBelow("");
        }

        setColorString(configuration.getFillColor());
        setOpacity(configuration.getFillOpacity());

        setBorderColor(configuration.getBorderColor());
        setBorderOpacity(configuration.getBorderOpacity());
        // Only this path stores propertyId; calling setup directly leaves the field as it was.
        propertyId = configuration.getPropertyId();
        setup(mapView,
                configuration.getLayerId(),
                configuration.getPropertyKey(),
                configuration.getPropertyId(),
                configuration.getLayerBelow(),
                configuration.getCoordinatesArray(),
                configuration.isWithBorder());
    }

    public void setup(MapView mapboxMap,
                      String nameId,
                      EventsTypes propertyName,
                      String propertyID,
                      String layerBelow,
                      List<double[]> coordinates,
                      boolean isWithBorder) {
        this.nameId = nameId;
        this.borderNameId = nameId + BORDER_KEY;
        // These points become the polygon's only outer ring, with no holes.
        List<Point> coordinatesPoints = getPointsList(coordinates);

        JsonObject jsonObject = new JsonObject();
        // The key comes from the event type, so features of the same type share one property name.
        jsonObject.addProperty(propertyName.getTypeKey(), propertyID);
        List<List<Point>> lngLatList = new ArrayList<>();
        lngLatList.add(coordinatesPoints);
        // nameId also serves as the feature id.
        feature = Feature.fromGeometry(Polygon.fromLngLats(lngLatList), jsonObject, nameId);
        // The style values are copied now, so later setter calls leave this feature unchanged
        // unless setup runs again.
        feature.addStringProperty("fill-color", this.colorString);
        feature.addStringProperty("border-color", this.borderColor);
        feature.addNumberProperty("fill-opacity", this.opacity);
        feature.addNumberProperty("border-opacity", this.borderOpacity);
    }


    /**
     * Each setter returns this so calls can be chained before setup.
     */
    public PIPolygon setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public PIPolygon setColorString(String colorString) {
        this.colorString = colorString;
        return this;
    }

    public PIPolygon setOpacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public PIPolygon setBorderOpacity(float borderOpacity) {
        this.borderOpacity = borderOpacity;
        return this;

    }
}
