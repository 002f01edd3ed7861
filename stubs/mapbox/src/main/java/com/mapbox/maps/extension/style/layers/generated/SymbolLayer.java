// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.IconPitchAlignment;
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment;
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.TextJustify;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import java.util.List;

/**
 * Symbol layer whose setters record values by style-spec name in the shared property map and
 * return this; unlike the SDK, a change made after the layer is added is not pushed to the style.
 * getIconImage reads that map back and gives null unless icon-image was last set as a plain
 * String, so an image set through iconImage(Expression) reads as null.
 */
public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) {
        super("symbol", layerId, sourceId);
    }

    public String getIconImage() {
        Object value = getProperty("icon-image");
        return value instanceof String ? (String) value : null;
    }

    public SymbolLayer iconImage(Expression value) {
        setProperty("icon-image", value);
        return this;
    }

    public SymbolLayer iconImage(String value) {
        setProperty("icon-image", value);
        return this;
    }

    public SymbolLayer iconSize(Expression value) {
        setProperty("icon-size", value);
        return this;
    }

    public SymbolLayer iconSize(double value) {
        setProperty("icon-size", value);
        return this;
    }

    public SymbolLayer iconAnchor(IconAnchor value) {
        setProperty("icon-anchor", value);
        return this;
    }

    public SymbolLayer iconAllowOverlap(boolean value) {
        setProperty("icon-allow-overlap", value);
        return this;
    }

    public SymbolLayer textAllowOverlap(boolean value) {
        setProperty("text-allow-overlap", value);
        return this;
    }

    public SymbolLayer textColor(Expression value) {
        setProperty("text-color", value);
        return this;
    }

    public SymbolLayer textColor(String value) {
        setProperty("text-color", value);
        return this;
    }

    public SymbolLayer textSize(Expression value) {
        setProperty("text-size", value);
        return this;
    }

    public SymbolLayer textSize(double value) {
        setProperty("text-size", value);
        return this;
    }

    public SymbolLayer textField(Expression value) {
        setProperty("text-field", value);
        return this;
    }

    public SymbolLayer textField(String value) {
        setProperty("text-field", value);
        return this;
    }

    public SymbolLayer textAnchor(TextAnchor value) {
        setProperty("text-anchor", value);
        return this;
    }

    public SymbolLayer textJustify(TextJustify value) {
        setProperty("text-justify", value);
        return this;
    }

    public SymbolLayer textHaloWidth(Expression value) {
        setProperty("text-halo-width", value);
        return this;
    }

    public SymbolLayer textHaloWidth(double value) {
        setProperty("text-halo-width", value);
        return this;
    }

    public SymbolLayer textHaloColor(Expression value) {
        setProperty("text-halo-color", value);
        return this;
    }

    public SymbolLayer textHaloColor(String value) {
        setProperty("text-halo-color", value);
        return this;
    }

    public SymbolLayer symbolZElevate(boolean value) {
        setProperty("symbol-z-elevate", value);
        return this;
    }

    public SymbolLayer textOffset(List<Double> value) {
        setProperty("text-offset", value);
        return this;
    }

    public SymbolLayer iconOffset(List<Double> value) {
        setProperty("icon-offset", value);
        return this;
    }

    public SymbolLayer textFont(List<String> value) {
        setProperty("text-font", value);
        return this;
    }

    public SymbolLayer textIgnorePlacement(boolean value) {
        setProperty("text-ignore-placement", value);
        return this;
    }

    public SymbolLayer iconIgnorePlacement(boolean value) {
        setProperty("icon-ignore-placement", value);
        return this;
    }

    public SymbolLayer iconRotationAlignment(IconRotationAlignment value) {
        setProperty("icon-rotation-alignment", value);
        return this;
    }

    public SymbolLayer iconRotate(double value) {
        setProperty("icon-rotate", value);
        return this;
    }

    public SymbolLayer iconPitchAlignment(IconPitchAlignment value) {
        setProperty("icon-pitch-alignment", value);
        return this;
    }

    @Override
    public SymbolLayer minZoom(double value) {
        setProperty("minzoom", value);
        return this;
    }

    @Override
    public SymbolLayer maxZoom(double value) {
        setProperty("maxzoom", value);
        return this;
    }

    @Override
    public SymbolLayer visibility(Visibility value) {
        setProperty("visibility", value);
        return this;
    }

    @Override
    public SymbolLayer filter(Expression value) {
        setProperty("filter", value);
        return this;
    }
}
