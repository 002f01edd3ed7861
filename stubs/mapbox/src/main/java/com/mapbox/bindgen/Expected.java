// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.bindgen;

public class Expected<E, V> {
    private final V value;

    public Expected(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }
}
