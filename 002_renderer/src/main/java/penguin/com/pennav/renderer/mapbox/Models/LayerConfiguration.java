/*
 * Holds the settings for one map layer: its layer and source ids, its type, a zoom range, text and
 * icon symbol options, and line dash and color. A LayerConfiguration can only be made through the
 * nested Builder, because the private constructor copies each Builder field. layerId, sourceId and
 * type are fixed when the Builder is made, and everything else is optional. ExtrusionAnd3DRenderer
 * reads layerId, sourceId and minZoom, and uses type's key as the layer to insert below. The
 * fields are public and not final, so they can still be changed after build.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import androidx.annotation.Keep;

import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.renderer.mapbox.enums.LayerType;

@Keep
public class LayerConfiguration {
    /**
     * The layer and its source are looked up by these ids, so equal ids across configurations
     * refer to the same layer or source.
     */
    public String layerId;
    public String sourceId;
    public Double minZoom;
    public Double maxZoom;
    public Boolean symbolZElevate;
    public List<String> textFont;
    public Double textSize;
    public List<Double> textOffset;
    public Boolean textAllowOverlap;
    public Boolean iconAllowOverlap;
    public IconAnchor iconAnchor;
    public TextAnchor textAnchor;

    public String textHaloColor;
    public Double textHaloWidth;
    /**
     * Lists are kept by reference, so later changes to the caller's list also show up here.
     */
    public ArrayList<Double> lineDasharray;
    /**
     * This field is a primitive int, so an unset lineColor reads as 0 rather than null.
     */
    public int lineColor;
    /**
     * The renderer calls getTypeKey on this type, and it uses the result to choose which existing
     * layer to insert below.
     */
    public LayerType type;

    // Private constructor to enforce the use of the Builder
    private LayerConfiguration(Builder builder) {
        // Fields are assigned directly, so instances built from the same Builder share its list
        // objects.
        this.layerId = builder.layerId;
        this.sourceId = builder.sourceId;
        this.type = builder.type;
        this.minZoom = builder.minZoom;
        this.maxZoom = builder.maxZoom;

        this.symbolZElevate = builder.symbolZElevate;
        this.textFont = builder.textFont;
        this.textSize = builder.textSize;
        this.textOffset = builder.textOffset;
        this.textAllowOverlap = builder.textAllowOverlap;
        this.iconAllowOverlap = builder.iconAllowOverlap;
        this.iconAnchor = builder.iconAnchor;
        this.textAnchor = builder.textAnchor;

        this.textHaloColor = builder.textHaloColor;
        this.textHaloWidth = builder.textHaloWidth;
        this.lineDasharray = builder.lineDasharray;
        this.lineColor = builder.lineColor;

    }

    // Inner static Builder class
    @Keep
    public static class Builder {
        // Required parameters
        private final String layerId;
        /**
         * The required values are final, so a Builder cannot be pointed at another layer once
         * made.
         */
        private final String sourceId;
        private final LayerType type;

        // Optional parameters
        private Double minZoom = 0.0;
        /**
         * Apart from minZoom, which starts at 0.0, optional values stay null unless set, while
         * lineColor stays 0.
         */
        private Double maxZoom;
        private Boolean symbolZElevate;
        private List<String> textFont;
        private Double textSize;
        private List<Double> textOffset;
        private Boolean textAllowOverlap;
        private Boolean iconAllowOverlap;
        private IconAnchor iconAnchor;
        private TextAnchor textAnchor;

        private String textHaloColor;
        private Double textHaloWidth;
        private ArrayList<Double> lineDasharray;
        private int lineColor;

        // Builder constructor that enforces required parameters
        public Builder(String layerId, String sourceId, LayerType type) {
            // No value is checked here, so null ids or type are accepted and only fail later where
            // they are used.
            this.layerId = layerId;
            this.sourceId = sourceId;
            this.type = type;
        }

        // Methods for setting optional parameters
        public Builder minZoom(Double minZoom) {
            // Passing null replaces the 0.0 default with null, which is then handed on to layer
            // setup.
            this.minZoom = minZoom;
            return this;
        }

        public Builder maxZoom(Double maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }

        public Builder symbolZElevate(Boolean symbolZElevate) {
            this.symbolZElevate = symbolZElevate;
            return this;
        }

        public Builder textFont(List<String> textFont) {
            this.textFont = textFont;
            return this;
        }

        public Builder textSize(Double textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textOffset(List<Double> textOffset) {
            this.textOffset = textOffset;
            return this;
        }

        public Builder textAllowOverlap(Boolean textAllowOverlap) {
            this.textAllowOverlap = textAllowOverlap;
            return this;
        }

        public Builder iconAllowOverlap(Boolean iconAllowOverlap) {
            this.iconAllowOverlap = iconAllowOverlap;
            return this;
        }

        public Builder iconAnchor(IconAnchor iconAnchor) {
            this.iconAnchor = iconAnchor;
            return this;
        }

        public Builder textAnchor(TextAnchor textAnchor) {
            this.textAnchor = textAnchor;
            return this;
        }

        public Builder textHaloColor(String textHaloColor) {
            this.textHaloColor = textHaloColor;
            return this;
        }

        public Builder textHaloWidth(Double textHaloWidth) {
            this.textHaloWidth = textHaloWidth;
            return this;
        }

        public Builder lineDasharray(ArrayList<Double> lineDasharray) {
            this.lineDasharray = lineDasharray;
            return this;
        }

        public Builder lineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        // Build method to create an instance of the LayerConfiguration
        public LayerConfiguration build() {
            // Each call makes a new instance from the current Builder values, so one Builder can
            // produce several configurations.
            return new LayerConfiguration(this);
        }
    }
}
