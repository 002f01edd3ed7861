/*
 * Keeps one map marker's state (position, rotation, bitmap, label and placement options) and
 * mirrors it into the map style as a style image, a GeoJSON source and a symbol layer. The image
 * and the layer both use nameId as their id, and the source uses "MY_MARKER" + nameId, so
 * UpdateSource, Add, Remove and setShowStatus all find the same style objects from that one key.
 * Add, Remove and setShowStatus post their work to the main looper, so their effect lands later,
 * in the order the calls were posted. ChangeBearing, ChangePlace and UpdateIcon store the new
 * value and redraw only when the marker is already on the map.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.TextJustify;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Util.MapboxSymbolLayerAnimator;
import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

public class PIMarker {
    
    private MapView mapView;
    /**
     * Id shared by the style image and the symbol layer, and the suffix of the source id; for
     * nameId "bus" the source is "MY_MARKERbus".
     */
    String nameId;
    private Point place;
    private float bearing;
    private Bitmap image;
    private Feature feature;
    private String belowId;
    private boolean isBottom = false;
    private String title = "";
    /**
     * Supplies the key of the feature's single property; propertyID is that property's value and
     * also the feature id.
     */
    EventsTypes propertyName = EventsTypes.None;

    /**
     * Applied to both icon and text overlap when the layer is built or refreshed.
     */
    private boolean isIconAllowOverlap = true;
    private float iconSize = 0.9f;

    private String propertyID;

    public boolean isIgnorePlacement() {
        return isIgnorePlacement;
    }

    public void setIgnorePlacement(boolean ignorePlacement) {
        isIgnorePlacement = ignorePlacement;
    }

    /**
     * Applied to both icon and text placement; the direct constructors set it to true.
     */
    private boolean isIgnorePlacement;
    /**
     * The zoom range is set only when the layer is first created; refreshing an existing layer
     * does not change it.
     */
    private double minZoomLevel = 0.0;
    private double maxZoomLevel = 25.5;

    private boolean isAnimated = false;

    public PIMarker setTitle(String t){
        this.title = t;
        return this;
    }

    public void setBottom(boolean bottom) {
        isBottom = bottom;
    }

    /**
     * Any exception is logged and swallowed, so fields assigned after the failing step stay unset;
     * isValid reports whether nameId and place were filled.
     */
    public PIMarker(MapView mapView,
                    String nameId,
                    double[] placeArray,
                    float bearing,
                    Bitmap image,
                    EventsTypes propertyName,
                    String propertyID) {
        try {
            this.mapView = mapView;
            this.nameId = nameId;
            this.place = PIMapBoxUtil.GetGeojsonPoint(placeArray);
            this.bearing = bearing;
            this.image = image;

            this.propertyName = propertyName;
            this.propertyID = propertyID;
            this.isIgnorePlacement = true;

        } catch (Exception e) {
            PIRendererUtil.writeException("PIMarker - Constructor: " + e.getMessage());
        }
    }
    /**
     * Same as the constructor above, but also overrides the default icon size of 0.9.
     */
    public PIMarker(MapView mapView,
                    String nameId,
                    double[] placeArray,
                    float bearing,
                    Bitmap image,
                    EventsTypes propertyName,
                    String propertyID,
                    float iconSize) {
        try {
            this.mapView = mapView;
            this.nameId = nameId;
            this.place = PIMapBoxUtil.GetGeojsonPoint(placeArray);
            this.bearing = bearing;
            this.image = image;

            this.propertyName = propertyName;
            this.propertyID = propertyID;
            this.iconSize = iconSize;
            this.isIgnorePlacement = true;

        } catch (Exception e) {
            PIRendererUtil.writeException("PIMarker - Constructor: " + e.getMessage());
        }
    }
    /**
     * Marker with no event data: the feature property is keyed by EventsTypes.None and holds
     * "none".
     */
    public PIMarker(MapView mapView,
                    String nameId,
                    double[] placeArray,
                    float bearing,
                    Bitmap image) {
        try {
            this.mapView = mapView;
            this.nameId = nameId;
            this.place = PIMapBoxUtil.GetGeojsonPoint(placeArray);
            this.bearing = bearing;
            this.image = image;

            this.propertyName = EventsTypes.None;
            this.propertyID = "none";
            this.isIgnorePlacement = true;

        } catch (Exception e) {
            PIRendererUtil.writeException("PIMarker - Constructor: " + e.getMessage());
        }
    }

    /**
     * use this to create a point in the map comprehensive assets: ID, Name, Coordinates, Custom Style
     */
    public PIMarker(MapView mapView, MarkerConfiguration markerConfiguration) {
        // The image is not set here, so Add registers no style image for this marker; nameId and
        // propertyID both come from the configuration's property id.
        try {
            this.mapView = mapView;
            this.nameId = markerConfiguration.getPropertyId();
            this.place = PIMapBoxUtil.GetGeojsonPoint(markerConfiguration.getCoordinatesArray());
            this.bearing = markerConfiguration.getBearing();
            this.propertyName = markerConfiguration.getPropertyKey();
            this.propertyID = markerConfiguration.getPropertyId();
            this.isIgnorePlacement = markerConfiguration.isIgnorePlacement();
            this.minZoomLevel = markerConfiguration.getMinZoomLevel();
            this.maxZoomLevel = markerConfiguration.getMaxZoomLevel();
            this.isAnimated = markerConfiguration.getAnimated();
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMarker - Constructor: " + e.getMessage());

        }
    }

    /**
     * Returns false when a constructor failed before assigning nameId or place.
     */
    public boolean isValid() {
        if (nameId == null) {
            return false;
        }
        if (place == null) {
            return false;
        }
        return true;
    }


    /**
     * The new bearing is always stored; it reaches the map only through UpdateSource, or through
     * the next Add if the marker is not drawn yet.
     */
    public void ChangeBearing(float bearing, boolean isDrawOnMap) {
        try {
            this.bearing = bearing;
            UpdateSource(isDrawOnMap);
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMarker - ChangeBearing: " + e.getMessage());
        }
    }

    /**
     * The new point replaces the stored one and is written into the source's feature on the next
     * Add.
     */
    public void ChangePlace(double[] placeArray, boolean isDrawOnMap) {
        try {
            this.place = PIMapBoxUtil.GetGeojsonPoint(placeArray);
            UpdateSource(isDrawOnMap);
        } catch (Exception e) {
            PIRendererUtil.writeException("PIMarker - ChangePlace: " + e.getMessage());
        }
    }
    /**
     * Add removes and re-adds the style image, so a redraw swaps in a copy of this bitmap.
     */
    public void UpdateIcon(Bitmap image, boolean isDrawOnMap) {
        try {
            this.image = image;
            UpdateSource(isDrawOnMap);
        } catch (Exception e) {
            e.printStackTrace();
            PIRendererUtil.writeException("PIMarker - ChangePlace: " + e.getMessage());
        }
    }
    /**
     * Reads the style on the calling thread and acts only when image, source and layer all exist,
     * so a marker never drawn stays off the map. Otherwise the stored value waits for the next
     * Add. With isDrawOnMap false, a drawn marker is removed rather than refreshed.
     */
    void UpdateSource(boolean isDrawOnMap) {
        Style mapStyle = mapView.getMapboxMap().getStyle();

        // only refresh a marker whose image, source and layer are all present
        if (mapStyle != null
                && mapStyle.getStyleImage(nameId) != null
                && SourceUtils.getSource(mapStyle, "MY_MARKER" + nameId) != null
                && LayerUtils.getLayer(mapStyle, nameId) != null) {
            if (isDrawOnMap) {
                Add();

            } else {
                Remove();
            }
        }
    }

    public void Add() {
        // Style changes run on the main looper, so callers may invoke Add from any thread; the
        // work runs later, not before Add returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            Style mapStyle = mapView.getMapboxMap().getStyle();
            if (mapStyle != null) {

                /* image */

                if (mapStyle.getStyleImage(nameId) != null) {
                    // Removing first lets the following check re-add the current bitmap, so a
                    // changed icon replaces the old one under the same id.
                    mapStyle.removeStyleImage(nameId);
                }
                if (mapStyle.getStyleImage(nameId) == null) {
                    if (this.image != null) {
                        // An immutable ARGB_8888 copy is registered, so later changes to the
                        // caller's bitmap do not reach the style.
                        Bitmap currentImage = this.image.copy(Bitmap.Config.ARGB_8888, false);
                        mapStyle.addImage(nameId, currentImage);
                    }
                }

                /* source*/
                JsonObject jsonObject = new JsonObject();
                // The feature carries one property, key from the event type and value propertyID,
                // which map click or query code can read back.
                jsonObject.addProperty(propertyName.getTypeKey(),  propertyID);
                feature = Feature.fromGeometry(this.place, jsonObject, propertyID + "");
                String sourceId = "MY_MARKER"+nameId;
                GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(mapStyle,sourceId);

                // A missing source is created with the feature; an existing one has its feature
                // replaced, which moves the marker to the stored place.
                if(geoJsonSource == null){
                    geoJsonSource = new com.mapbox.maps.extension.style.sources.generated.GeoJsonSource.Builder(sourceId)
                            .feature(feature).build();
                    // prevent duplicate source
                    if (SourceUtils.getSource(mapStyle,sourceId) != null) {
                        mapStyle.removeStyleSource(sourceId);
                    }
                    SourceUtils.addSource(mapStyle, geoJsonSource);
                } else {
                    geoJsonSource.feature(feature);
                }
                /* layer */

                SymbolLayer symbol = (SymbolLayer) LayerUtils.getLayer(
                        mapStyle,
                        this.nameId
                );
                // Only a new layer gets the zoom range, text justification and stacking position;
                // the else branch leaves these as they were.
                if(symbol == null) {
                    symbol =
                            new SymbolLayer(nameId, sourceId)
                                    .iconImage(nameId)
                                    .iconAnchor(isBottom ? IconAnchor.BOTTOM : IconAnchor.CENTER)
                                    .iconAllowOverlap(isIconAllowOverlap)
                                    .textAllowOverlap(isIconAllowOverlap)
                                    .iconIgnorePlacement(isIgnorePlacement)
                                    .textIgnorePlacement(isIgnorePlacement)
                                    .textAnchor(isBottom ? TextAnchor.TOP : TextAnchor.BOTTOM)
                                    .textJustify(TextJustify.CENTER)
                                    .iconSize(iconSize)
                                    .maxZoom(maxZoomLevel)
                                    .minZoom(minZoomLevel)
                                    .iconRotate(this.bearing);
                            // An empty title is set as an empty text field, so the layer shows no
                            // label.
                            if(this.title.isEmpty()){
                                symbol.textField("");
                            } else {
                                symbol.textField(this.title);
                            }
                            // belowId is honoured only if that layer already exists; otherwise the
                            // marker layer goes on top of the stack.
                            if(belowId != null){
                                if(LayerUtils.getLayer(mapStyle, belowId) != null){
                                    LayerUtils.addLayerBelow(mapStyle,
                                            symbol,
                                            belowId);
                                } else {
                                    LayerUtils.addLayer(mapStyle,
                                            symbol);
                                }
                            } else {
                                LayerUtils.addLayer(mapStyle,
                                        symbol);
                            }
                    // The animator starts only when the layer is created, so repeated Add calls on
                    // a drawn marker do not start more animations.
                    if(isAnimated)
                    {
                        MapboxSymbolLayerAnimator animator = new MapboxSymbolLayerAnimator(symbol, nameId ,mapStyle);
                        animator.startAnimations(); // Start all animations
                    }

                } else{
                    // Refreshes the existing layer in place: image, anchors, overlap, placement,
                    // rotation, size and label follow the current fields.
                    symbol.iconImage(nameId)
                            .iconAnchor(isBottom ? IconAnchor.BOTTOM : IconAnchor.CENTER)
                            .iconAllowOverlap(isIconAllowOverlap)
                            .textAnchor(isBottom ? TextAnchor.TOP : TextAnchor.BOTTOM)
                            .iconAllowOverlap(isIconAllowOverlap)
                            .textAllowOverlap(isIconAllowOverlap)
                            .iconIgnorePlacement(isIgnorePlacement)
                            .textIgnorePlacement(isIgnorePlacement)
                            .iconRotate(this.bearing)
                            .iconSize(iconSize);
                    if(this.title.isEmpty()){
                        symbol.textField("");
                    } else {
                        symbol.textField(this.title);
                    }

                }
            }
        });
    }

    /**
     * Posted to the main looper like Add, so a Remove posted after an Add runs after it.
     */
    public void Remove() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Style mapStyle = mapView.getMapboxMap().getStyle();
            if (mapStyle != null) {
                SymbolLayer symbol = (SymbolLayer)LayerUtils.getLayer(mapStyle, nameId);
                // Acts only on a found layer with an icon image; it then removes the image, the
                // layer and the layer's source by their ids.
                if (symbol != null && symbol.getIconImage() != null) {
                    mapStyle.removeStyleImage(symbol.getIconImage());
                    mapStyle.removeStyleLayer(symbol.getLayerId());
                    mapStyle.removeStyleSource(symbol.getSourceId());
                    mapStyle.removeStyleSource(symbol.getLayerId());

                }
            }
        });
    }
    /**
     * Hides or shows the layer through its visibility without removing the image, source or layer,
     * so showing it again needs no Add.
     */
    public void setShowStatus(boolean isShow) {
        String nameIdVal = nameId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback runs once the style is loaded, so a call made during style
                    // loading still applies.
                    mapView.getMapboxMap().getStyle(new Style.OnStyleLoaded() {
                        @Override
                        public void onStyleLoaded(@NonNull Style style) {
                            if (style == null){
                                return;
                            }
                            // Uses the id captured when the call was made; a layer that does not
                            // exist yet is left untouched.
                            if (!nameIdVal.isEmpty()) {
                                Layer layer = LayerUtils.getLayer(style, nameId);
                                if (layer != null) {
                                    layer.visibility(isShow ?
                                            Visibility.VISIBLE :
                                            Visibility.NONE);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    PIRendererUtil.writeException("PIMarker - setShowStatus: " + e.getMessage());
                }
            }
        });
    }


    public String getNameId() {
        return nameId;
    }

    public Point getPlace() {
        return place;
    }

    /**
     * Longitude comes first, then latitude.
     */
    public double[] getPlaceDouble() {
        return new double[]{place.longitude(), place.latitude()};
    }

    public float getBearing() {
        return bearing;
    }

    /**
     * Used only when Add creates the layer; changing it later does not move an existing layer.
     */
    public void setBelowId(String belowId) {
        this.belowId = belowId;
    }

    public void setIconAllowOverlap(boolean iconAllowOverlap) {
        isIconAllowOverlap = iconAllowOverlap;
    }

    public float getIconSize() {
        return iconSize;
    }

    /**
     * Takes effect on the next Add, for both new and existing layers.
     */
    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * Returns the same value as getNameId.
     */
    public String getNameID() {
        return nameId;
    }
}
