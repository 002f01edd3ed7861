/*
 * Draws a user-location marker on a Mapbox map as four stacked style layers, each fed by a GeoJSON
 * source that shares the layer's id: an accuracy circle that scales with zoom, a rotatable bearing
 * triangle image, a blurred black shadow, and a filled dot with a stroke. The constructor builds
 * all four once. After that, each setter stores its value in a field, returns early when nothing
 * changed, and pushes only the affected property to the existing layer. A coordinate change
 * rewrites the single point feature in every source. Separately, callers can add and remove
 * "nested" circle layers, which sit below the path-node layers.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import static com.mapbox.maps.extension.style.expressions.dsl.generated.ExpressionDslKt.literal;
import static com.mapbox.maps.extension.style.expressions.generated.Expression.exponential;
import static com.mapbox.maps.extension.style.expressions.generated.Expression.interpolate;
import static com.mapbox.maps.extension.style.expressions.generated.Expression.zoom;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.CircleLayer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.CirclePitchAlignment;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.IconPitchAlignment;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.List;

import penguin.com.pennav.renderer.mapbox.Bluedot.TriangleDrawable;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

public class LocationIndicatorRenderer {
    MapView mapView;
    double[] coordinate;
    /**
     * Boxed so null can mean "no bearing received yet". The bearing layer stays hidden while it is
     * null.
     */
    Double bearing;
    boolean isBearingVisible = false;
    double accuracyRadius = 0.0;
    double opacity = 1.0;
    boolean visible = true;
    boolean selected = false;
    /**
     * Color.TRANSPARENT is 0, so the accuracy circle starts invisible even before a radius is set.
     */
    int accuracyCircleColor = Color.TRANSPARENT;
    int indicatorColor = Color.BLUE;
    int strokeColor = Color.WHITE;

    /**
     * Each id names a layer and its source, and for the bearing also its image, so lookups by id
     * reach all of them.
     */
    String locationIndicatorId = "location-indicator";
    String bearingId = "location-indicator-bearing";
    String accuracyCircleId = "location-indicator-accuracy-circle";
    String shadowCircleId = "location-indicator-shadow-circle";

    /**
     * Every add method reads the style synchronously and skips when it is null. If the style is
     * not loaded yet, no layers exist and every later update finds nothing to change. Each layer
     * is inserted directly below the LocationIndicator anchor, so later additions land above
     * earlier ones. From bottom to top the stack is: accuracy circle, bearing, shadow, dot.
     */
    public LocationIndicatorRenderer(MapView mapView) {
        this.mapView = mapView;
        // Radius 0 and colour 0 keep the circle invisible until setAccuracyRadius and setColor
        // supply real values.
        addAccuracyCircle(0, 0);
        TriangleDrawable bearingDrawable = new TriangleDrawable();
        bearingDrawable.setGradientColor(indicatorColor);
        // Built with the same fill colour and bitmap size that updateBearingColor uses when the
        // colour changes later.
        addLocationIndicatorBearing(bearingDrawable.toBitmap(130));
        addLocationIndicatorShadow();
        addLocationIndicator();
    }

    public void setCoordinate(double[] coordinate) {
        // This compares array references, not contents. A new array with equal values still
        // triggers an update. The same array mutated in place and passed again is skipped.
        if (this.coordinate == coordinate) {
            return;
        }
        // The field is assigned inside the style callback, so getCoordinate keeps returning the
        // previous array until that callback has run.
        mapView.getMapboxMap().getStyle(style -> {
            this.coordinate = coordinate;
            updateCoordinate(accuracyCircleId, coordinate);
            updateCoordinate(bearingId, coordinate);
            updateCoordinate(shadowCircleId, coordinate);
            updateCoordinate(locationIndicatorId, coordinate);
        });
    }

    public double[] getCoordinate() {
        return coordinate;
    }

    public void setBearing(double bearing, boolean isBearingVisible) {
        // The first call always proceeds because bearing starts null. The comparison unboxes the
        // stored Double.
        if (this.bearing != null && this.bearing == bearing && this.isBearingVisible == isBearingVisible) {
            return;
        }
        this.bearing = bearing;
        this.isBearingVisible = isBearingVisible;
        updateBearing(bearing);
        // The arrow shows only when the marker is visible, not selected, has a bearing, and
        // bearing display is requested. The same four-way rule is repeated in setBearingVisibility
        // and setVisibility.
        updateVisibility(bearingId, (visible && !selected && this.bearing != null && isBearingVisible));
    }

    public void setBearingVisibility(boolean isBearingVisible) {
        if (this.isBearingVisible == isBearingVisible) {
            return;
        }
        this.isBearingVisible = isBearingVisible;
        updateVisibility(bearingId, (visible && !selected && this.bearing != null && isBearingVisible));
    }

    /**
     * The accuracy circle also hides while selected. The shadow and the dot follow only the
     * visible flag.
     */
    public void setVisibility(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        updateVisibility(accuracyCircleId, (!selected && visible));
        updateVisibility(bearingId, (!selected && this.bearing != null && isBearingVisible && visible));
        updateVisibility(shadowCircleId, visible);
        updateVisibility(locationIndicatorId, visible);
    }
    /**
     * The check uses exact double equality, so a tiny change still re-applies the whole zoom
     * expression.
     */
    public void setAccuracyRadius(double accuracyRadius) {
        if (this.accuracyRadius == accuracyRadius) {
            return;
        }
        this.accuracyRadius = accuracyRadius;
        updateAccuracyRadius(accuracyRadius);
    }

    /**
     * Opacity applies to the dot's fill and stroke only. The shadow, accuracy circle and bearing
     * keep their own opacity.
     */
    public void setOpacity(double opacity) {
        if (this.opacity == opacity) {
            return;
        }
        this.opacity = opacity;
        updateOpacity(opacity);
    }

    public void setColor(int indicatorColor, int strokeColor, int accuracyCircleColor) {
        // The bearing bitmap is regenerated only when the fill colour changes, since the stroke
        // colour does not appear in it. The dot layer is updated when either colour changes.
        if (this.indicatorColor != indicatorColor || this.strokeColor != strokeColor) {
            if (this.indicatorColor != indicatorColor) {
                updateBearingColor(indicatorColor);
            }
            this.indicatorColor = indicatorColor;
            this.strokeColor = strokeColor;
            updateLocationIndicatorColor(indicatorColor, strokeColor);
        }
        if (this.accuracyCircleColor != accuracyCircleColor) {
            this.accuracyCircleColor = accuracyCircleColor;
            updateAccuracyCircleColor(accuracyCircleColor);
        }
    }

    /**
     * Removing the layer before its source lets a repeated call rebuild both from scratch without
     * clashing ids. The new source has no feature until setCoordinate fills it.
     */
    void addAccuracyCircle(double radius, @ColorInt int color) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        style.removeStyleLayer(accuracyCircleId);
        style.removeStyleSource(accuracyCircleId);
        GeoJsonSource source = new GeoJsonSource.Builder(accuracyCircleId).build();

        SourceUtils.addSource(style, source);
        CircleLayer layer = new CircleLayer(accuracyCircleId, accuracyCircleId);
        // Interpolation clamps outside its stops, so below zoom 12 the radius stays 1. With base
        // 1.75 most of the growth happens near maximum zoom. With the constructor's radius 0, the
        // circle shrinks from 1 toward 0 instead. The maximum zoom is read once here.
        layer.circleColor(color);
        // Radius grows exponentially from 1 at zoom 12 to the given radius at max zoom
        layer.circleRadius(interpolate(exponential(literal(1.75)), zoom(),
                literal(12L),
                literal(1L),
                literal(mapView.getMapboxMap().getBounds().getMaxZoom()),
                literal(radius)
                )
        );
        layer.circlePitchAlignment(CirclePitchAlignment.MAP);

        LayerUtils.addLayerBelow(style, layer, LayerType.LocationIndicator.getTypeKey());
    }

    /**
     * Each CircleInfo gets its own source and layer keyed by its id, all centred on one point. The
     * coordinate is read as [longitude, latitude], so it needs at least two elements. The radius
     * is a fixed pixel value, not zoom-scaled. Passing an id already in use replaces that circle.
     * Later list entries stack above earlier ones, all below the PathNode anchor.
     */
    public void addNestedCircle(List<CircleInfo> circles, double[] coordinate) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        for (int i = 0; i < circles.size(); i++) {
            CircleInfo circleInfo = circles.get(i);
            style.removeStyleLayer(circleInfo.getId());
            style.removeStyleSource(circleInfo.getId());
            GeoJsonSource source = new GeoJsonSource.Builder(circleInfo.getId()).build();
            Feature feature = Feature.fromGeometry(Point.fromLngLat(coordinate[0], coordinate[1]));
            source.feature(feature);
            SourceUtils.addSource(style, source);
            CircleLayer layer = new CircleLayer(circleInfo.getId(), circleInfo.getId());
            layer.circleColor(circleInfo.getColor());
            layer.circleRadius(circleInfo.getMaxRadius());
            layer.circlePitchAlignment(CirclePitchAlignment.MAP);
            LayerUtils.addLayerBelow(style, layer, LayerType.PathNode.getTypeKey());
        }
    }

    /**
     * Only the ids in the list are removed. The caller must pass the same ids used in
     * addNestedCircle.
     */
    public void removeNestedCircle(List<CircleInfo> circles) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        for (int i = 0; i < circles.size(); i++) {
            CircleInfo circleInfo = circles.get(i);
            style.removeStyleLayer(circleInfo.getId());
            style.removeStyleSource(circleInfo.getId());
        }
    }

    /**
     * The bitmap is registered as a style image under bearingId, and the layer draws it by that
     * name. The layer starts hidden; setBearing or setBearingVisibility reveals it.
     */
    void addLocationIndicatorBearing(@Nullable Bitmap bearingBitmap) {
        if (bearingBitmap == null) {
            return;
        }
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        style.removeStyleLayer(bearingId);
        style.removeStyleSource(bearingId);
        style.addImage(bearingId, bearingBitmap);
        GeoJsonSource source = new GeoJsonSource.Builder(bearingId).build();
        SourceUtils.addSource(style, source);

        SymbolLayer layer = new SymbolLayer(bearingId, bearingId);
        // These two settings stop symbol collision detection from hiding the arrow or the labels
        // around it.
        layer.iconAllowOverlap(true);
        layer.iconIgnorePlacement(true);

        layer.iconImage(bearingId);
        // The image's bottom edge sits on the location, so the triangle points away from the dot
        // instead of covering it.
        layer.iconAnchor(IconAnchor.BOTTOM);
        layer.visibility(Visibility.NONE);

        layer.iconPitchAlignment(IconPitchAlignment.MAP);

        LayerUtils.addLayerBelow(style, layer, LayerType.LocationIndicator.getTypeKey());
    }

    void addLocationIndicatorShadow() {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        style.removeStyleLayer(shadowCircleId);
        style.removeStyleSource(shadowCircleId);
        GeoJsonSource source = new GeoJsonSource.Builder(shadowCircleId).build();
        SourceUtils.addSource(style, source);
        CircleLayer layer = new CircleLayer(shadowCircleId, shadowCircleId);
        layer.circleColor(Color.BLACK);
        layer.circleBlur(1.25);
        // The shadow's 16 px radius is twice the dot's 8 px, and a blur above 1 fades it across
        // its full width, so only a soft halo shows around the dot.
        layer.circleRadius(16.0);
        layer.circlePitchAlignment(CirclePitchAlignment.MAP);

        LayerUtils.addLayerBelow(style, layer, LayerType.LocationIndicator.getTypeKey());
    }

    void addLocationIndicator() {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        style.removeStyleLayer(locationIndicatorId);
        style.removeStyleSource(locationIndicatorId);
        GeoJsonSource source = new GeoJsonSource.Builder(locationIndicatorId).build();
        SourceUtils.addSource(style, source);
        CircleLayer layer = new CircleLayer(locationIndicatorId, locationIndicatorId);
        layer.circleColor(indicatorColor);
        layer.circleStrokeColor(strokeColor);
        // The radius and stroke width are fixed in pixels. Only colour and opacity are changed
        // later.
        layer.circleRadius(8.0);
        layer.circleStrokeWidth(3.0);
        layer.circlePitchAlignment(CirclePitchAlignment.MAP);
        LayerUtils.addLayerBelow(style, layer, LayerType.LocationIndicator.getTypeKey());
    }

    /**
     * The coordinate must be a non-null array of at least two values, read as [longitude,
     * latitude]. The feature replaces whatever point the source held.
     */
    void updateCoordinate(String id, double[] coordinate) {
        Feature feature = Feature.fromGeometry(Point.fromLngLat(coordinate[0], coordinate[1]));
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        // The cast holds for the four ids used here because this class creates them as GeoJSON
        // sources.
        GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, id);

        if (source == null) {
            return;
        }
        source.feature(feature);
    }

    void updateBearing(double bearing) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        SymbolLayer layer = (SymbolLayer) LayerUtils.getLayer(style, bearingId);
        if (layer == null) {
            return;
        }
        // The Mapbox icon-rotate property takes degrees clockwise, so the raw bearing value is
        // applied directly.
        layer.iconRotate(bearing);
    }

    void updateVisibility(String id, boolean visible) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        // This fetches a generic Layer because it serves both the symbol layer (bearing) and the
        // circle layers.
        Layer layer = LayerUtils.getLayer(style, id);
        if (layer == null) {
            return;
        }
        layer.visibility(visible ? Visibility.VISIBLE : Visibility.NONE);
    }

    void updateAccuracyRadius(double radius) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        CircleLayer layer = (CircleLayer) LayerUtils.getLayer(style, accuracyCircleId);
        if (layer == null) {
            return;
        }
        // This rebuilds the same expression as addAccuracyCircle. The maximum zoom is read again,
        // so it reflects the current bounds.
        layer.circleRadius(interpolate(exponential(literal(1.75)), zoom(),
                literal(12L),
                literal(1L),
                literal(mapView.getMapboxMap().getBounds().getMaxZoom()),
                literal(radius)
                )
        );
    }

    void updateOpacity(double opacity) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        CircleLayer layer = (CircleLayer) LayerUtils.getLayer(style, locationIndicatorId);
        if (layer == null) {
            return;
        }
        layer.circleOpacity(opacity);
        layer.circleStrokeOpacity(opacity);
    }

    void updateLocationIndicatorColor(@ColorInt int indicatorColor, @ColorInt int strokeColor) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        CircleLayer layer = (CircleLayer) LayerUtils.getLayer(style, locationIndicatorId);
        if (layer == null) {
            return;
        }
        layer.circleColor(indicatorColor);
        layer.circleStrokeColor(strokeColor);
    }

    void updateBearingColor(@ColorInt int indicatorColor) {
        TriangleDrawable drawable = new TriangleDrawable();
        drawable.setGradientColor(indicatorColor);
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        // Adding an image under an existing id replaces the bitmap. The bearing layer refers to
        // the image by name, so the layer itself needs no change.
        style.addImage(bearingId, drawable.toBitmap(130));
    }

    void updateAccuracyCircleColor(@ColorInt int color) {
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }
        CircleLayer layer = (CircleLayer) LayerUtils.getLayer(style, accuracyCircleId);
        if (layer == null) {
            return;
        }
        // Only the accuracy layer changes. The stored colour was already updated in setColor, so a
        // missing style leaves the field and the map out of step.
        layer.circleColor(color);
    }
}
