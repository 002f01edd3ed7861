/*
 * Draws a route line on a Mapbox map, keyed by nameId. Add posts work to the main thread, gets the
 * style, and creates or refreshes a GeoJSON source and a line layer, both named nameId. When a
 * border colour is set, it also adds a wider layer nameId_border beneath the line. It then adds
 * the optional start and end markers and their labels.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.maps.MapView;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.List;

import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

/**
 * A route line: source and line layer nameId, its border layer nameId_border, and its start and end markers
 */
public class PILine {

    private MapView mapView;
    private String nameId;
    private List<double[]> placeArray;
    /**
     * Both colour strings go to Color.parseColor, so they must be in a form it accepts, such as
     * #RRGGBB.
     */
    private String color;
    private String borderColor;
    /**
     * Width of the main line; the border uses this plus 2, so a width of 4 gives a 6 wide border
     * showing 1 unit on each side.
     */
    private float lineWidth = 1f;
    /**
     * The layer to insert under, used only when the line layer is first created and that layer
     * exists in the style.
     */
    private String belowId;
    private PIMarker sourceMarker;
    private PIMarker destinationMarker;
    private PILabelMarker sourceMarkerLabel;
    private PILabelMarker destinationMarkerLabel;

    public PILine(MapView mapView, String nameId, List<double[]> placeArray, String color, String borderColor) {
        this.mapView = mapView;
        this.nameId = nameId;
        this.placeArray = placeArray;
        this.color = color;
        this.borderColor = borderColor;
    }

    public PILine(MapView mapView, String nameId, List<double[]> placeArray, String color, String borderColor,
                  PIMarker sourceMarker, PIMarker destinationMarker, PILabelMarker sourceMarkerLabel, PILabelMarker destinationMarkerLabel) {
        this(mapView, nameId, placeArray, color, borderColor);
        this.sourceMarker = sourceMarker;
        this.destinationMarker = destinationMarker;
        this.sourceMarkerLabel = sourceMarkerLabel;
        this.destinationMarkerLabel = destinationMarkerLabel;
    }

    /**
     * Returns this for chaining, and the new width reaches the map only at the next Add.
     */
    public PILine setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    /**
     * Place the line under the given layer and draw it
     */
    public void setBelowID(String belowId) {
        this.belowId = belowId;
        Add();
    }

    public void Add() {
        // Posting to the main looper keeps map changes on the main thread, and the work runs later
        // even when Add is called from that thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                mapView.getMapboxMap().getStyle(style -> {
                    Feature feature = Feature.fromGeometry(LineString.fromLngLats(PIMapBoxUtil.GetGeojsonPointsList(placeArray)), new JsonObject(), nameId);
                    // Reusing an existing source by nameId lets a repeated Add replace the
                    // geometry instead of adding a second source with the same id.
                    GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, nameId);
                    if (geoJsonSource == null) {
                        SourceUtils.addSource(style, new GeoJsonSource.Builder(nameId).feature(feature).build());
                    } else {
                        geoJsonSource.feature(feature);
                    }

                    LineLayer line = (LineLayer) LayerUtils.getLayer(style, nameId);
                    // An existing layer keeps its position, so belowId has no effect on later
                    // calls, while colour and width are set on every call.
                    if (line == null) {
                        line = new LineLayer(nameId, nameId).lineCap(LineCap.ROUND).lineJoin(LineJoin.ROUND);
                        if (belowId != null && LayerUtils.getLayer(style, belowId) != null) {
                            LayerUtils.addLayerBelow(style, line, belowId);
                        } else {
                            LayerUtils.addLayer(style, line);
                        }
                    }
                    line.lineColor(Color.parseColor(color)).lineWidth(lineWidth);

                    if (borderColor != null) {
                        LineLayer border = (LineLayer) LayerUtils.getLayer(style, nameId + "_border");
                        if (border == null) {
                            border = new LineLayer(nameId + "_border", nameId).lineCap(LineCap.ROUND).lineJoin(LineJoin.ROUND);
                            // The border goes under the LineCasing layer when the style has one,
                            // and otherwise directly under this line so the wider stroke shows as
                            // an outline.
                            String borderBelow = LayerUtils.getLayer(style, LayerType.LineCasing.getTypeKey()) != null ? LayerType.LineCasing.getTypeKey() : nameId;
                            LayerUtils.addLayerBelow(style, border, borderBelow);
                        }
                        border.lineColor(Color.parseColor(borderColor)).lineWidth(lineWidth + 2);
                    }
                });
            } catch (Exception ex) {
                PIRendererUtil.writeException("PILine - Add: " + ex.getMessage());
            }
            // Markers are added after the style request is made, and also when it threw, since the
            // catch only logs.
            if (sourceMarker != null) {
                sourceMarker.Add();
            }
            if (destinationMarker != null) {
                destinationMarker.Add();
            }
            if (sourceMarkerLabel != null) {
                sourceMarkerLabel.add();
            }
            if (destinationMarkerLabel != null) {
                destinationMarkerLabel.add();
            }
        });
    }
}
