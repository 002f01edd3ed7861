// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.expressions.dsl.generated;

import com.mapbox.maps.extension.style.expressions.generated.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * Static builders that wrap values in Expression nodes; color splits an ARGB int into rgba with
 * alpha scaled to 0–1.
 */
public final class ExpressionDslKt {
    private ExpressionDslKt() {
    }

    public static Expression get(String key) {
        return Expression.get(key);
    }

    public static Expression literal(long value) {
        return Expression.literal(value);
    }

    public static Expression literal(double value) {
        return Expression.literal(value);
    }

    public static Expression literal(List<?> value) {
        return new Expression("literal", new ArrayList<Object>(value));
    }

    public static Expression color(int color) {
        return new Expression("rgba", (color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, ((color >>> 24) & 0xff) / 255.0);
    }

    public static Expression lineProgress() {
        return new Expression("line-progress");
    }
}
