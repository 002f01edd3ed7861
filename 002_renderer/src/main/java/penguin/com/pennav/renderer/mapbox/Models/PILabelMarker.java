/*
 * Keeps one point marker on a Mapbox map as three style objects that share one id: a style image,
 * a GeoJSON source holding a single feature, and a symbol layer that draws the image with a text
 * label. A constructor stores the map, id, position and look, then create() builds the feature;
 * several setters also copy their value into the feature's properties. Drawing happens only when
 * add(), Add(MarkerConfiguration) or AddAfterLoadingImage() runs; each posts to the main looper
 * and then creates a missing source or layer or refreshes existing ones, and add() and Add() first
 * replace the style image. Later changes to place, bearing, icon or text go through
 * UpdateSource(), which redraws only when all three objects already exist, or removes them when
 * asked not to draw.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment;
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.TextJustify;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import penguin.com.pennav.renderer.Util.ImageUtil;
import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.PinMarker.ImageCircleMarkerWithPointer;
import penguin.com.pennav.renderer.mapbox.Util.MapboxSymbolLayerAnimator;
import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

public class PILabelMarker {

    private int id = -1;
    /**
     * Name shared by the style image, GeoJSON source and symbol layer in add(),
     * AddAfterLoadingImage(), UpdateSource(), Remove() and SetShowStatus();
     * Add(MarkerConfiguration) keys everything by the configuration's layer id instead.
     */
    private String nameId;
    /**
     * create(), updateCoordinate() and UpdateSource() wrap this point in the feature, so changing
     * the field alone moves nothing on the map.
     */
    private Point place;
    /**
     * Applied as the layer's icon rotation by add(); AddAfterLoadingImage() does not apply it.
     */
    private float bearing = 0;
    private Bitmap image;
    /**
     * Only matters while isIconCenter is null: true puts the icon's bottom on the point with the
     * label under it, false centers the icon with the label above it.
     */
    private boolean isBottom = false;
    /**
     * add() uses this one flag for both iconAllowOverlap and textAllowOverlap.
     */
    private boolean isIconAllowOverlap = false;
    /**
     * Feeds text and icon ignore-placement in add() and Add(); AddAfterLoadingImage() applies it
     * to the icon only when refreshing an existing layer.
     */
    private boolean isIgnorePlacement = false;
    /**
     * Read each time add() or Add() builds or refreshes a layer.
     */
    public boolean symbolZElevate = false;
    private String textColor = "#000000";
    private String title = "";
    private Feature feature;
    private MapView mapView;
    private String belowId;
    private String propertyID;
    private EventsTypes propertyKey;
    private float iconSize = 0.9f;
    private float textSize = 10;
    /**
     * Each map constructor puts two font names here first; setTextFonts and setTextFont append, so
     * those defaults stay at the front of the font stack.
     */
    List<String> textFonts = new ArrayList<String>();
    /**
     * Halo width; create() writes 0 into the feature instead when isHalo is false.
     */
    private float txtBorder = 0.5f;
    /**
     * Last layer found or built by add() or Add(); AddAfterLoadingImage() works on a local
     * variable and leaves this field as it was.
     */
    private SymbolLayer symbolLayer;
    private Boolean isHalo = true;
    /**
     * Together with non-null categoryCountText and categoryCountColor, makes add() draw a composed
     * bitmap instead of the plain image.
     */
    private boolean isWithCategoryCount = false;


    private String categoryCountText;
    private String categoryCountColor;
    /**
     * Any non-null value, true or false, forces a centered icon with the label under it in add();
     * only null lets isBottom choose the anchors.
     */
    private Boolean isIconCenter;
    /**
     * add() falls back to AUTO when this is null.
     */
    private IconRotationAlignment iconRotationAlignment;
    /**
     * When true, add() and Add() only change an existing layer's icon size and label and never
     * create the image, source or layer.
     */
    private boolean isUpdateLayer = false;
    /**
     * The four circle sizes are passed to ImageCircleMarkerWithPointer through a
     * MarkerConfiguration in add().
     */
    private int smallCountCategoryCircleWidth = 100;
    private int smallCountCategoryCircleHeight = 100;
    private int bigCountCategoryCircleWidth = 200;
    private int bigCountCategoryCircleHeight = 200;
    private Boolean isLandmark = false;

    public boolean isUpdateLayer() {
        return isUpdateLayer;
    }

    public void setUpdateLayer(boolean updateLayer) {
        isUpdateLayer = updateLayer;
    }

    public Boolean getIconCenter() {
        return isIconCenter;
    }

    public void setIconCenter(Boolean iconCenter) {
        isIconCenter = iconCenter;
    }

    public IconRotationAlignment getIconRotationAlignment() {
        return iconRotationAlignment;
    }

    public void setIconRotationAlignment(IconRotationAlignment iconRotationAlignment) {
        this.iconRotationAlignment = iconRotationAlignment;
    }

    public Boolean getLandmark() {
        return isLandmark;
    }

    public void setLandmark(Boolean landmark) {
        isLandmark = landmark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Null means not animated; getAnimated() maps null to false so callers get a plain boolean.
     */
    private Boolean isAnimated;

    public Boolean getAnimated() {
        if (this.isAnimated == null) return false;
        return isAnimated;
    }

    public void setAnimated(Boolean animated) {
        isAnimated = animated;
    }

    /**
     * Two-element [x, y] label offset, in ems as text-offset takes it; create() replaces it with
     * [0, 0], so a value set before create() runs is lost.
     */
    List<Double> spacebetweenTextAndAnchor;

    public List<Double> getSpacebetweenTextAndAnchor() {
        return spacebetweenTextAndAnchor;
    }

    public void setSpacebetweenTextAndAnchor(List<Double> spacebetweenTextAndAnchor) {
        this.spacebetweenTextAndAnchor = spacebetweenTextAndAnchor;
    }


    /**
     * Two-element [x, y] icon offset in pixels as icon-offset takes it; create() resets it to [0,
     * 0] just like the text offset.
     */
    List<Double> spacebetweenIconAndAnchor;

    public List<Double> getSpacebetweenIconAndAnchor() {
        return spacebetweenIconAndAnchor;
    }

    public void setSpacebetweenIconAndAnchor(List<Double> spacebetweenIconAndAnchor) {
        this.spacebetweenIconAndAnchor = spacebetweenIconAndAnchor;
    }

    private String txtBorderColor = "rgba(255,255,255,0.8)";
    ValueAnimator animator;
    private Boolean hasStartIndicator = false;
    /**
     * Zoom bounds applied only when add() creates the layer; Add(MarkerConfiguration) overwrites
     * both from its configuration.
     */
    private double maxZoomLevel = 25.5;
    private double minZoomLevel = 0.0;

    public Boolean getHasStartIndicator() {
        return hasStartIndicator;
    }

    public void setHasStartIndicator(Boolean hasStartIndicator) {
        this.hasStartIndicator = hasStartIndicator;
    }

    public boolean isWithCategoryCount() {
        return isWithCategoryCount;
    }

    public void setWithCategoryCount(boolean withCategoryCount) {
        isWithCategoryCount = withCategoryCount;
    }

    public String getCategoryCountText() {
        return categoryCountText;
    }

    public void setCategoryCountText(String categoryCountText) {
        this.categoryCountText = categoryCountText;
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

    /**
     * Leaves mapView, place, feature, propertyKey and the font list unset, so isValid() returns
     * false; setTitle, setIconSize and the other feature setters throw until a feature exists, and
     * only create() makes one.
     */
    public PILabelMarker() {
    }

    /**
     * No bitmap is given, so add() draws no icon until image is set, for example by setImage. Any
     * exception from building the point or from create() is logged, leaving a partly built marker
     * that isValid() may reject.
     */
    public PILabelMarker(MapView mapView, EventsTypes type, String propertyID, String nameId, double[] placeArray, float bearing) {
        try {
            this.mapView = mapView;
            this.nameId = nameId;
            this.place = PIMapBoxUtil.GetGeojsonPoint(placeArray);
            textFonts.add("Poppins Regular");
            textFonts.add("Arial Unicode MS Regular");

            this.bearing = bearing;

            this.propertyID = propertyID;
            this.propertyKey = type;
            create();
        } catch (Exception ex) {
            PIRendererUtil.writeException("PILabelMarker - Constructor: " + ex.getMessage());
        }
    }

    /**
     * Like the minimal constructor plus a bitmap and icon scale; the bitmap stays only in the
     * field until add() registers it as the style image.
     */
    public PILabelMarker(MapView mapView, EventsTypes type, String propertyID, String nameId, double[] placeArray, float bearing, Bitmap image, float iconSize) {
        try {
            this.mapView = mapView;
            this.nameId = nameId;
            this.place = PIMapBoxUtil.GetGeojsonPoint(placeArray);

            this.bearing = bearing;

            textFonts.add("Poppins Regular");
            textFonts.add("Arial Unicode MS Regular");

            this.iconSize = iconSize;
            this.propertyID = propertyID;
            this.image = image;
            this.propertyKey = type;
            create();
        } catch (Exception ex) {
            PIRendererUtil.writeException("PILabelMarker - Constructor: " + ex.getMessage());
        }
    }

    /**
     * textColor is set before create(), so the feature's textColor property carries the given
     * color instead of the black default.
     */
    public PILabelMarker(MapView mapView, EventsTypes propertyKey, String propertyID, String nameId, double[] placeArray, float bearing, Bitmap image, String textColor, float iconSize) {
        try {
            this.mapView = mapView;
            this.nameId = nameId;
            this.place = PIMapBoxUtil.GetGeojsonPoint(placeArray);

            this.bearing = bearing;
            this.textColor = textColor;

            textFonts.add("Poppins Regular");
            textFonts.add("Arial Unicode MS Regular");

            this.iconSize = iconSize;

            this.propertyID = propertyID;
            this.image = image;
            this.propertyKey = propertyKey;
            create();
        } catch (Exception ex) {
            PIRendererUtil.writeException("PILabelMarker - Constructor: " + ex.getMessage());
        }
    }

    /**
     * Bearing stays 0 and iconSize stays at its 0.9 default.
     */
    public PILabelMarker(MapView map, EventsTypes propertyKey, String propertyID, String nameId, double[] placeArray, Bitmap image) {
        try {
            this.mapView = map;
            this.nameId = nameId;
            this.place = PIMapBoxUtil.GetGeojsonPoint(placeArray);
            this.image = image;
            this.propertyID = propertyID;

            textFonts.add("Poppins Regular");
            textFonts.add("Arial Unicode MS Regular");

            this.propertyKey = propertyKey;
            create();
        } catch (Exception ex) {
            PIRendererUtil.writeException("PILabelMarker - Constructor: " + ex.getMessage());
        }
    }


    /**
     * Builds the feature from the current fields, so those must be set first: with isHalo true and
     * txtBorder 0.5 the txtBorder property is 0.5, with isHalo false it is 0. The feature id is
     * propertyID joined to an empty string, so a null propertyID gives the id "null". Both offset
     * lists are reset here too.
     */
    public void create() {
        JsonObject typeProperties = new JsonObject();
        typeProperties.addProperty(propertyKey.getTypeKey(), propertyID);
        typeProperties.addProperty("textColor", textColor);
        typeProperties.addProperty("iconSize", iconSize);
        typeProperties.addProperty("HaloColor", txtBorderColor);

        typeProperties.addProperty("txtBorder", isHalo ? txtBorder : 0);
        typeProperties.addProperty("textSize", textSize);

        typeProperties.addProperty("nameId", nameId);

        // A single font name stored as text, separate from the textFonts list the layers use.
        typeProperties.addProperty("textFonts", "Poppins Regular");

        this.feature = Feature.fromGeometry(place, typeProperties, propertyID + "");

        // Indexes 0 and 1 give the two-element arrays that add() passes as icon and text offsets.
        spacebetweenTextAndAnchor = new ArrayList<>();
        spacebetweenTextAndAnchor.add(0, 0d);
        spacebetweenTextAndAnchor.add(1, 0d);

        spacebetweenIconAndAnchor = new ArrayList<>();
        spacebetweenIconAndAnchor.add(0, 0d);
        spacebetweenIconAndAnchor.add(1, 0d);

    }

    @SuppressLint("CheckResult")
    public synchronized void setImage(Context mContext, String nameId, String url, CallableImageLoading callableImageLoading) {
        Glide.with(mContext).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                callableImageLoading.onLoadingImage(false);
                // Returning false lets Glide still hand the result on to its target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Style changes are made from the main looper rather than from the listener's
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    mapView.getMapboxMap().getStyle(style -> {
                        // Removing and then adding replaces any earlier bitmap of the same name;
                        // after the removal the second check skips the add only when the bitmap is
                        // null.
                        if (style.getStyleImage(nameId) != null)
                            style.removeStyleImage(nameId);
                        if (style.getStyleImage(nameId) == null && resource != null)
                            style.addImage(nameId, resource);
                        image = resource;
                        callableImageLoading.onLoadingImage(true);
                    });
                });
                return false;
            }
        }).submit(90, 90);
    }


    @SuppressLint("CheckResult")
    public synchronized void setCircleImage(float dpWidth, float dpHeight, Context mContext, String nameId, String url, CallableImageLoading callableImageLoading) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // The SDK check is needed because Activity.isDestroyed() exists only from API 17.
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                return;
            }
        }
        Glide.with(mContext).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                callableImageLoading.onLoadingImage(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // The bitmap is processed before posting, so only the finished result is handed to
                // the main looper.
                Bitmap resizedBitmap = ImageUtil.getCroppedBitmapWithWhiteBorder(resource);
                new Handler(Looper.getMainLooper()).post(() -> {
                    mapView.getMapboxMap().getStyle(style -> {
                        if (style.getStyleImage(nameId) != null)
                            style.removeStyleImage(nameId);
                        if (style.getStyleImage(nameId) == null && resizedBitmap != null)
                            style.addImage(nameId, resizedBitmap);
                        image = resizedBitmap;
                        callableImageLoading.onLoadingImage(true);
                    });
                });
                return false;
            }
        }).submit((int) dpWidth, (int) dpHeight);
    }

    @SuppressLint("CheckResult")
    public synchronized void setImage(Context mContext, String url, RequestListener requestListener) {
        Glide.with(mContext).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).load(url).listener(requestListener).submit(90, 90);
    }

    /**
     * Only replaces the field; the map shows it on the next add() or Add().
     */
    public void setBitmap(Bitmap bitmap) {
        image = bitmap;
    }

    /**
     * Needs the feature from create(). The temporary JsonObject just turns the string into the
     * JsonElement that Feature.addProperty takes; the layers read the label from getTitle(), not
     * from this property. Returns this for chaining.
     */
    public PILabelMarker setTitle(String title) {
        this.title = title;
        JsonObject properties = new JsonObject();
        properties.addProperty("title", title);
        this.feature.addProperty("title", properties.get("title"));
        return this;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public void setBottom(boolean bottom) {
        isBottom = bottom;
    }

    /**
     * A marker built with the no-argument constructor, or whose constructor failed early, fails
     * here.
     */
    public boolean isValid() {
        if (nameId == null) return false;
        if (place == null) return false;
        if (feature == null) return false;
        return true;
    }

    /**
     * The new rotation reaches the map only if image, source and layer named nameId already exist
     * and isDrawOnMap is true, through add()'s iconRotate.
     */
    public void ChangeBearing(float newBearing, boolean isDrawOnMap) {
        try {
            this.bearing = newBearing;
            UpdateSource(isDrawOnMap);
        } catch (Exception ex) {
            PIRendererUtil.writeException("PILabelMarker - ChangeBearing: " + ex.getMessage());
        }
    }


    /**
     * The point is stored inside the posted task and UpdateSource() and add() each post again, so
     * the move lands a few main-looper turns later; code that runs before the first task still
     * reads the old place.
     */
    public void ChangePlace(double[] place, boolean isDrawOnMap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    PILabelMarker.this.place = PIMapBoxUtil.GetGeojsonPoint(place);
                    UpdateSource(isDrawOnMap);
                } catch (Exception ex) {
                    PIRendererUtil.writeException("PILabelMarker - ChangePlace: " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Synchronous move that leaves image and layer alone: placeArray[0] is longitude and [1]
     * latitude, the feature is rebuilt with its old properties and id, and the existing source
     * gets it. place and feature change even when the style is not loaded or the source is
     * missing, in which case it returns quietly.
     */
    public void updateCoordinate(double[] placeArray) {
        place = Point.fromLngLat(placeArray[0], placeArray[1]);
        feature = Feature.fromGeometry(place, feature.properties(), feature.id());
        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) return;

        GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, nameId);
        if (source == null) return;

        source.feature(feature);
    }

    /**
     * Stores the bitmap at once, then on the main looper swaps the style image, rewrites the
     * nameId property and asks UpdateSource() to redraw or remove. With a null bitmap the old
     * style image is removed and none added, so UpdateSource() then finds no image and returns
     * without drawing.
     */
    public void UpdateIcon(Bitmap newImage, boolean isDrawOnMap) {
        this.image = newImage;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    mapView.getMapboxMap().getStyle(style -> {
                        if (style.getStyleImage(nameId) != null)
                            style.removeStyleImage(nameId);
                        if (style.getStyleImage(nameId) == null && newImage != null)
                            style.addImage(nameId, newImage);
                    });
                    // The temporary JsonObject only turns nameId into a JsonElement; the value is
                    // the same one create() stored.
                    JsonObject source = new JsonObject();
                    source.addProperty("nameId", nameId);
                    feature.addProperty("nameId", source.get("nameId"));
                    UpdateSource(isDrawOnMap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PIRendererUtil.writeException("PILabelMarker - ChangePlace: " + ex.getMessage());
                }


            }
        });

    }

    /**
     * Swaps only the style image; the layer keeps pointing at the same image name, so it shows the
     * new bitmap without being rebuilt.
     */
    public void UpdateIcon(Bitmap newImage) {
        this.image = newImage;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    mapView.getMapboxMap().getStyle(style -> {
                        if (style.getStyleImage(nameId) != null)
                            style.removeStyleImage(nameId);
                        if (style.getStyleImage(nameId) == null && newImage != null)
                            style.addImage(nameId, newImage);

                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PIRendererUtil.writeException("PILabelMarker - ChangePlace: " + ex.getMessage());
                }


            }
        });

    }

    /**
     * Stores label and color now; the layer picks them up only when UpdateSource() reaches add(),
     * which applies getTitle() and textColor, black when null. The feature's title and textColor
     * properties are left as they were.
     */
    public void UpdateText(String title, String textColor, boolean isDrawOnMap) {
        this.title = title;
        this.textColor = textColor;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    UpdateSource(isDrawOnMap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PIRendererUtil.writeException("PILabelMarker - ChangePlace: " + ex.getMessage());
                }


            }
        });
    }

    /**
     * Redraws or removes a marker that is already drawn. On the main looper it returns unless the
     * style holds an image, a source and a layer all named nameId, so it never draws a marker for
     * the first time. With isDrawOnMap true it runs add(); otherwise Remove() deletes all three.
     * Exceptions, including those from a style that is not loaded, are logged.
     */
    void UpdateSource(boolean isDrawOnMap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Style style = mapView.getMapboxMap().getStyle();
                    if (style.getStyleImage(nameId) == null) {
                        return;
                    }
                    if (SourceUtils.getSource(style, nameId) == null) {
                        return;
                    }
                    Layer Layer = LayerUtils.getLayer(style, nameId);
                    if (Layer == null) {
                        return;
                    }
                    if (isDrawOnMap) {
                        // The feature is rebuilt because place may have changed; properties and id
                        // carry over.
                        feature = Feature.fromGeometry(place, feature.properties(), feature.id());
                        add();
                    } else {
                        Remove();
                    }
                } catch (Exception ex) {
                    PIRendererUtil.writeException("PICircleLayer - UpdateSource: " + ex.getMessage());
                }
            }
        });
    }


    /**
     * Both zoom setters take effect only when add() next creates the layer.
     */
    public void setMaxZoomLevel(double maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    public void setMinZoomLevel(double minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    /**
     * Draws from a configuration, keyed by its layer id for image, source and layer. Zoom range
     * and isBottom are copied to the fields right away; the rest runs on the main looper inside
     * the style callback. Exceptions there are printed, not logged.
     */
    public void Add(MarkerConfiguration markerConfiguration) {

        this.minZoomLevel = markerConfiguration.getMinZoomLevel();
        this.maxZoomLevel = markerConfiguration.getMaxZoomLevel();
        this.isBottom = markerConfiguration.isBottom();


        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapboxMap().getStyle(style -> {
                    try {
                        // Update-only mode changes icon size and label on the layer with the
                        // configured id and creates nothing, even when that layer is missing.
                        if (isUpdateLayer) {
                            Layer styleLayer = LayerUtils.getLayer(style, markerConfiguration.getLayerId());
                            if (styleLayer != null) {
                                symbolLayer = (SymbolLayer) LayerUtils.getLayer(style, markerConfiguration.getLayerId());
                                if (symbolLayer == null) return;
                                symbolLayer
                                        .iconSize(markerConfiguration.getIconSize())
                                        .textField(markerConfiguration.getLabelText());

                            }
                            return;
                        }

                        String key = markerConfiguration.getLayerId();
                        if (style.getStyleImage(key) != null)
                            style.removeStyleImage(key);
                        if (style.getStyleImage(key) == null && image != null)
                            style.addImage(key, image);
                        // A missing source is created holding the feature; an existing one just
                        // receives the current feature.
                        GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, key);
                        if (source == null) {
                            source = new GeoJsonSource.Builder(key).feature(feature).build();
                            if (SourceUtils.getSource(style, key) != null)
                                style.removeStyleSource(key);
                            SourceUtils.addSource(style, source);
                        } else
                            source.feature(feature);
                        // Image and feature are already refreshed by now, so an existing layer
                        // keeps its styling; layer properties are set only on first creation.
                        if (LayerUtils.getLayer(style, key) != null) return;

                        // The configuration's isBottom picks the text anchor: TOP puts the label
                        // under the point, BOTTOM above it. The halo color reuses the label color.
                        symbolLayer = new SymbolLayer(key, key)
                                .iconImage(key)
                                .maxZoom(markerConfiguration.getMaxZoomLevel())
                                .minZoom(markerConfiguration.getMinZoomLevel())
                                .iconSize(markerConfiguration.getIconWidth())
                                .iconAnchor(IconAnchor.CENTER)
                                .textAnchor(markerConfiguration.isBottom() ? TextAnchor.TOP : TextAnchor.BOTTOM)
                                .textJustify(TextJustify.CENTER)
                                .textSize(markerConfiguration.getTextSize())
                                .textColor(markerConfiguration.getLabelColor())
                                .textHaloWidth(isHalo ? txtBorder : 1.0)
                                .textHaloColor(markerConfiguration.getLabelColor())
                                .textFont(textFonts)
                                .iconOffset(spacebetweenIconAndAnchor)
                                .textOffset(spacebetweenTextAndAnchor)
                                .iconAllowOverlap(markerConfiguration.isIconAllowOverLap())
                                .textAllowOverlap(markerConfiguration.isIgnorePlacement())
                                .textIgnorePlacement(isIgnorePlacement)
                                .iconIgnorePlacement(isIgnorePlacement)
                                .symbolZElevate(symbolZElevate);
                        symbolLayer.textField(markerConfiguration.getLabelText());

                        // Falls back to adding on top when no below-layer is named or it is not in
                        // the style.
                        if (markerConfiguration.getLayerBelow() != null && LayerUtils.getLayer(style, markerConfiguration.getLayerBelow()) != null)
                            LayerUtils.addLayerBelow(style, symbolLayer, markerConfiguration.getLayerBelow());
                        else
                            LayerUtils.addLayer(style, symbolLayer);

                        // Animation starts only when the layer is first created on this path.
                        if (getAnimated()) {
                            MapboxSymbolLayerAnimator symbolLayerAnimator = new MapboxSymbolLayerAnimator(symbolLayer, key, style);
                            symbolLayerAnimator.startAnimations();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });


            }
        });

    }

    /**
     * Main drawing path keyed by nameId, run on the main looper inside the style callback. In
     * update mode it only sets icon size 1.3 and the title on an existing layer. Otherwise it
     * picks the bitmap, replaces the style image, creates or refreshes the source, then builds the
     * layer or re-applies the properties to the one already there. It can be called repeatedly,
     * which is how UpdateSource() pushes new place, bearing, text or icon.
     */
    public void add() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapboxMap().getStyle(style -> {
                    try {
                        if (isUpdateLayer) {
                            Layer styleLayer = LayerUtils.getLayer(style, nameId);
                            if (styleLayer != null) {
                                symbolLayer = (SymbolLayer) LayerUtils.getLayer(style, nameId);
                                if (symbolLayer == null) return;

                                symbolLayer
                                        .iconSize(1.3)
                                        .textField(getTitle());

                            }
                            return;
                        }
                        // The image field keeps the plain bitmap; a composed bitmap is used only
                        // for this style image, so each later add() composes again from the
                        // original. With count text or color null the plain image is drawn.
                        Bitmap drawImage = image;
                        if (isWithCategoryCount && (categoryCountText != null && categoryCountColor != null)) {
                            MarkerConfiguration markerConfiguration = new MarkerConfiguration();
                            markerConfiguration.setMaxZoomLevel(maxZoomLevel);
                            markerConfiguration.setCategoryCountText(categoryCountText);
                            markerConfiguration.setCategoryCountColor(categoryCountColor);
                            markerConfiguration.setSmallCountCategoryCircleWidth(smallCountCategoryCircleWidth);
                            markerConfiguration.setSmallCountCategoryCircleHeight(smallCountCategoryCircleHeight);
                            markerConfiguration.setBigCountCategoryCircleWidth(bigCountCategoryCircleWidth);
                            markerConfiguration.setBigCountCategoryCircleHeight(bigCountCategoryCircleHeight);
                            ImageCircleMarkerWithPointer imageMarker = new ImageCircleMarkerWithPointer(markerConfiguration, image);
                            drawImage = imageMarker.toBitmap();
                        }
                        // When drawImage is null this removes any earlier image under nameId and
                        // adds none, so the icon disappears.
                        if (style.getStyleImage(nameId) != null)
                            style.removeStyleImage(nameId);
                        if (style.getStyleImage(nameId) == null && drawImage != null)
                            style.addImage(nameId, drawImage);
                        GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, nameId);
                        if (source == null) {
                            source = new GeoJsonSource.Builder(nameId).feature(feature).build();
                            if (SourceUtils.getSource(style, nameId) != null)
                                style.removeStyleSource(nameId);
                            SourceUtils.addSource(style, source);
                        } else
                            source.feature(feature);
                        symbolLayer = (SymbolLayer) LayerUtils.getLayer(style, nameId);
                        if (symbolLayer == null) {
                            // Anchor cases: isIconCenter null with isBottom true gives icon BOTTOM
                            // and text TOP (icon above the point, label under it); null with
                            // isBottom false gives CENTER and BOTTOM (label above); any non-null
                            // isIconCenter gives CENTER and TOP.
                            symbolLayer = new SymbolLayer(nameId, nameId)
                                    .iconImage(nameId)
                                    .maxZoom(maxZoomLevel)
                                    .minZoom(minZoomLevel)
                                    .iconSize(iconSize)
                                    .iconAnchor(isIconCenter == null ? (isBottom ? IconAnchor.BOTTOM : IconAnchor.CENTER) : IconAnchor.CENTER)
                                    .textAnchor(isIconCenter == null ? (isBottom ? TextAnchor.TOP : TextAnchor.BOTTOM) : TextAnchor.TOP)
                                    .textJustify(TextJustify.CENTER)
                                    .textSize(textSize)
                                    .textColor(textColor == null ? "#000000" : textColor)
                                    .textHaloWidth(isHalo ? txtBorder : 1.0)
                                    .textHaloColor(txtBorderColor)
                                    .textFont(textFonts)
                                    .iconRotationAlignment(iconRotationAlignment == null ? IconRotationAlignment.AUTO : iconRotationAlignment)
                                    .iconRotate(bearing)
                                    .iconOffset(spacebetweenIconAndAnchor)
                                    .textOffset(spacebetweenTextAndAnchor)
                                    .iconAllowOverlap(isIconAllowOverlap)
                                    .textAllowOverlap(isIconAllowOverlap)
                                    .textIgnorePlacement(isIgnorePlacement)
                                    .iconIgnorePlacement(isIgnorePlacement)
                                    .symbolZElevate(symbolZElevate);

                            // A null title leaves the new layer with no text field.
                            if (getTitle() != null) {
                                symbolLayer.textField(getTitle());
                            }
                            // Adds on top when no below-layer is set or that layer is absent from
                            // the style.
                            if (belowId != null && LayerUtils.getLayer(style, belowId) != null)
                                LayerUtils.addLayerBelow(style, symbolLayer, belowId);
                            else
                                LayerUtils.addLayer(style, symbolLayer);

                            if (getAnimated()) {
                                MapboxSymbolLayerAnimator symbolLayerAnimator = new MapboxSymbolLayerAnimator(symbolLayer, nameId, style);
                                symbolLayerAnimator.startAnimations();
                            }
                        } else {
                            // Re-applies the same properties except the zoom range and layer
                            // order, so calling setMaxZoomLevel, setMinZoomLevel or setBelowId
                            // after the first draw changes nothing on this path.
                            symbolLayer.iconImage(nameId)
                                    .iconSize(iconSize)
                                    .iconAnchor(isIconCenter == null ? (isBottom ? IconAnchor.BOTTOM : IconAnchor.CENTER) : IconAnchor.CENTER)
                                    .textAnchor(isIconCenter == null ? (isBottom ? TextAnchor.TOP : TextAnchor.BOTTOM) : TextAnchor.TOP)
                                    .textJustify(TextJustify.CENTER)
                                    .textSize(textSize)
                                    .textColor(textColor == null ? "#000000" : textColor)
                                    .textHaloWidth(isHalo ? txtBorder : 1.0)
                                    .textHaloColor(txtBorderColor)
                                    .iconOffset(spacebetweenIconAndAnchor)
                                    .textOffset(spacebetweenTextAndAnchor)
                                    .textFont(textFonts)
                                    .iconRotationAlignment(iconRotationAlignment == null ? IconRotationAlignment.AUTO : iconRotationAlignment)
                                    .iconRotate(bearing)
                                    .iconAllowOverlap(isIconAllowOverlap)
                                    .textAllowOverlap(isIconAllowOverlap)
                                    .textIgnorePlacement(isIgnorePlacement)
                                    .iconIgnorePlacement(isIgnorePlacement)
                                    .symbolZElevate(symbolZElevate);

                            if (getTitle() != null) {
                                symbolLayer.textField(getTitle());
                            }

                            // The layer is forced visible only when a below-layer is set and
                            // present; otherwise a visibility chosen by SetShowStatus stays.
                            if (belowId != null && LayerUtils.getLayer(style, belowId) != null) {
                                Layer layer = LayerUtils.getLayer(style, nameId);
                                if (layer != null) {
                                    layer.visibility(Visibility.VISIBLE);
                                }
                            }
                            // Each add() on an existing animated layer creates and starts another
                            // MapboxSymbolLayerAnimator.
                            if (getAnimated()) {
                                MapboxSymbolLayerAnimator symbolLayerAnimator = new MapboxSymbolLayerAnimator(symbolLayer, nameId, style);
                                symbolLayerAnimator.startAnimations();
                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });


            }
        });

    }

    /**
     * Adds or refreshes source and layer for an image already registered under nameId, for example
     * by setImage or setCircleImage, and never touches the style image. It reads getStyle()
     * directly, fixes icon and text overlap to false, and ignores isIconCenter, bearing, offsets,
     * zoom range and animation. Exceptions are printed.
     */
    public void AddAfterLoadingImage() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Style style = mapView.getMapboxMap().getStyle();

                try {
                    GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, nameId);
                    if (source == null) {
                        source = new GeoJsonSource.Builder(nameId).feature(feature).build();
                        if (SourceUtils.getSource(style, nameId) != null)
                            style.removeStyleSource(nameId);
                        SourceUtils.addSource(style, source);
                    } else
                        source.feature(feature);

                    SymbolLayer symbolLayer = (SymbolLayer) LayerUtils.getLayer(style, nameId);
                    // A new layer gets iconIgnorePlacement false and symbolZElevate true
                    // regardless of the fields.
                    if (symbolLayer == null) {
                        symbolLayer = new SymbolLayer(nameId, nameId)
                                .iconImage(nameId)
                                .iconSize(iconSize)
                                .iconAnchor(isBottom ? IconAnchor.BOTTOM : IconAnchor.CENTER)
                                .iconAllowOverlap(false)
                                .textAnchor(isBottom ? TextAnchor.TOP : TextAnchor.BOTTOM)
                                .textJustify(TextJustify.CENTER)
                                .textAllowOverlap(false)
                                .iconIgnorePlacement(false)
                                .textSize(textSize)
                                .textField(getTitle())
                                .textColor(textColor)
                                .textHaloWidth(txtBorder)
                                .textHaloColor(txtBorderColor)
                                .symbolZElevate(true)
                                .textFont(textFonts);


                        // With no usable below-layer the layer goes on top.
                        if (belowId != null && LayerUtils.getLayer(style, belowId) != null)
                            LayerUtils.addLayerBelow(style, symbolLayer, belowId);

                        else

                            LayerUtils.addLayer(style, symbolLayer);
                    } else {
                        // Refreshing an existing layer takes iconIgnorePlacement from the field
                        // and leaves its z-elevation as it was.
                        symbolLayer.iconImage(nameId)
                                .iconSize(iconSize)
                                .iconAnchor(isBottom ? IconAnchor.BOTTOM : IconAnchor.CENTER)
                                .iconAllowOverlap(false)
                                .textAnchor(isBottom ? TextAnchor.TOP : TextAnchor.BOTTOM)
                                .textJustify(TextJustify.CENTER)
                                .textAllowOverlap(false)
                                .iconIgnorePlacement(isIgnorePlacement)
                                .textSize(textSize)
                                .textField(getTitle())
                                .textColor(textColor)
                                .textHaloWidth(txtBorder)
                                .textHaloColor(txtBorderColor)
                                .textFont(textFonts);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

    /**
     * Runs in the style callback without posting to the main looper. It removes the image named by
     * the layer's iconImage, then the layer, then the layer's source, with the layer going first
     * because Mapbox refuses to remove a source a layer still uses. When no layer named nameId
     * exists nothing is removed, even if an image or source of that name is left.
     */
    public void Remove() {
        mapView.getMapboxMap().getStyle(style -> {
            SymbolLayer symbolLayer = (SymbolLayer) LayerUtils.getLayer(style, nameId);
            if (symbolLayer != null) {
                // requireNonNull throws if the layer reports no image, layer or source id, which
                // stops the removals that follow.
                style.removeStyleImage(Objects.requireNonNull(symbolLayer.getIconImage()));
                style.removeStyleLayer(Objects.requireNonNull(symbolLayer.getLayerId()));
                style.removeStyleSource(Objects.requireNonNull(symbolLayer.getSourceId()));
            }
        });
    }

    /**
     * Hides or shows the layer while keeping image, source and layer, so showing again needs no
     * rebuild; does nothing when the layer is absent.
     */
    public void SetShowStatus(boolean isShow) {
        try {
            mapView.getMapboxMap().getStyle(style -> {
                Layer layer = LayerUtils.getLayer(style, nameId);
                if (layer != null) {
                    layer.visibility(isShow ? Visibility.VISIBLE : Visibility.NONE);
                }
            });
        } catch (Exception ex) {
            PIRendererUtil.writeException("PILabelMarker - setShowStatus: " + ex.getMessage());
        }
    }

    public String getNameId() {
        return nameId;
    }

    public Point getPlace() {
        return place;
    }

    public float getBearing() {
        return bearing;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Returns the icon scale factor, not the bitmap's size.
     */
    public float getImageSize() {
        return iconSize;
    }

    public String getTitle() {
        return title;
    }

    public Feature getFeature() {
        return feature;
    }


    public void setIconAllowOverlap(boolean iconAllowOverlap) {
        // add() applies this flag to both icon and text overlap.
        isIconAllowOverlap = iconAllowOverlap;
    }

    public void setSymbolZElevate(boolean symbolZElevate) {
        this.symbolZElevate = symbolZElevate;
    }

    /**
     * Used only when add() or AddAfterLoadingImage() creates the layer; a below-layer absent from
     * the style means the layer goes on top.
     */
    public void setBelowId(String belowId) {
        this.belowId = belowId;
    }

    /**
     * Needs the feature from create(). The layer gets the new size on the next add() or
     * UpdateSource() redraw.
     */
    public void setIconSize(float size) {
        JsonObject typeProperties = new JsonObject();
        typeProperties.addProperty("iconSize", size);
        this.feature.addProperty("iconSize", typeProperties.get("iconSize"));
        this.iconSize = size;
    }

    public void setTextSize(float textSize) {
        JsonObject typeProperties = new JsonObject();
        typeProperties.addProperty("textSize", textSize);
        this.feature.addProperty("textSize", typeProperties.get("textSize"));
        this.textSize = textSize;

    }

    /**
     * Read by create() and by add() and Add() when they build or refresh a layer.
     */
    public void setHaloText(Boolean isHalo) {
        this.isHalo = isHalo;
    }

    public void setTextColor(String textColor) {
        JsonObject typeProperties = new JsonObject();
        typeProperties.addProperty("textColor", textColor);
        this.feature.addProperty("textColor", typeProperties.get("textColor"));
        this.textColor = textColor;
    }

    /**
     * Appends, so these fonts come after the two constructor defaults; calling it twice with the
     * same list adds duplicates.
     */
    public void setTextFonts(List<String> fonts) {
        this.textFonts.addAll(fonts);
    }

    public void setTextFont(String font) {
        this.textFonts.add(font);
    }

    /**
     * Writes the value into the feature even when isHalo is false, while create() writes 0 in that
     * case.
     */
    public void setTxtBorder(float txtBorder) {

        JsonObject typeProperties = new JsonObject();
        typeProperties.addProperty("txtBorder", txtBorder);
        this.feature.addProperty("txtBorder", typeProperties.get("txtBorder"));
        this.txtBorder = txtBorder;
    }

    /**
     * The property key txtBorderColor differs from the HaloColor key create() uses, so the feature
     * can hold both.
     */
    public void setTxtBorderColor(String borderColor) {
        JsonObject typeProperties = new JsonObject();
        typeProperties.addProperty("txtBorderColor", borderColor);
        this.feature.addProperty("txtBorderColor", typeProperties.get("txtBorderColor"));

        this.txtBorderColor = borderColor;
    }

    /**
     * The one-element array lets the lambda set a result, since captured locals must be
     * effectively final. The method returns true only if the style callback has run and found a
     * layer named nameId by the time getStyle returns; otherwise it returns false.
     */
    public boolean LayerExists() {
        final boolean[] isExist = {false};
        mapView.getMapboxMap().getStyle(style -> {
            Layer Layer = LayerUtils.getLayer(style, nameId);
            if (Layer != null) {
                isExist[0] = true;
            }
        });

        return isExist[0];
    }

    public boolean isIgnorePlacement() {
        return isIgnorePlacement;
    }

    /**
     * Takes effect on the next add(), Add() or AddAfterLoadingImage() that builds or refreshes the
     * layer.
     */
    public void setIgnorePlacement(boolean ignorePlacement) {
        isIgnorePlacement = ignorePlacement;
    }
}
