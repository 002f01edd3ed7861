/*
 * Holds the layer id, event type key, property id and below-layer id that the marker and polygon
 * configurations share and check in their validate methods.
 */
package penguin.com.pennav.renderer.mapbox.Configurations;

import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

public class CommonConfiguration {
    protected String layerId;
    protected EventsTypes propertyKey;
    protected String propertyId;
    protected String layerBelow;
}
