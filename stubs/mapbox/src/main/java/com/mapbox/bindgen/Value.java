// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.bindgen;

public class Value {
    private final Object contents;

    protected Value(Object contents) {
        this.contents = contents;
    }

    public static Value valueOf(boolean value) {
        return new Value(value);
    }

    public static Value valueOf(long value) {
        return new Value(value);
    }

    public static Value valueOf(double value) {
        return new Value(value);
    }

    public Object getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return String.valueOf(contents);
    }
}
