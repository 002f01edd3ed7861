// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps;

public enum MapDebugOptions {
    TILE_BORDERS, PARSE_STATUS, TIMESTAMPS, COLLISION, OVERDRAW, STENCIL_CLIP, DEPTH_BUFFER, MODEL_BOUNDS, TERRAIN_WIREFRAME, LAYERS2DWIREFRAME, LAYERS3DWIREFRAME
}
