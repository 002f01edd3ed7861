// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.expressions.generated;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** A style expression kept as its operator and arguments; evaluate(..) works out the filter operators on a feature. */
public class Expression {
    private final String operator;
    private final List<Object> arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = Arrays.asList(arguments);
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression literal(long value) {
        return new Expression("literal", value);
    }

    public static Expression literal(double value) {
        return new Expression("literal", value);
    }

    public static Expression literal(String value) {
        return new Expression("literal", value);
    }

    public static Expression eq(Expression left, Expression right) {
        return new Expression("==", left, right);
    }

    public static Expression neq(Expression left, Expression right) {
        return new Expression("!=", left, right);
    }

    public static Expression any(Expression... expressions) {
        return new Expression("any", (Object[]) expressions);
    }

    public static Expression inExpression(Expression needle, Expression haystack) {
        return new Expression("in", needle, haystack);
    }

    public static Expression step(Expression... expressions) {
        return new Expression("step", (Object[]) expressions);
    }

    public static Expression coalesce(Expression... expressions) {
        return new Expression("coalesce", (Object[]) expressions);
    }

    public static Expression toNumber(Expression... expressions) {
        return new Expression("to-number", (Object[]) expressions);
    }

    public static Expression toString(Expression... expressions) {
        return new Expression("to-string", (Object[]) expressions);
    }

    public static Expression interpolate(Expression... expressions) {
        return new Expression("interpolate", (Object[]) expressions);
    }

    public static Expression exponential(Expression... expressions) {
        return new Expression("exponential", (Object[]) expressions);
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    /** The value of this expression for a feature (numbers as Double), or null where the operator isn't one of the data operators. */
    public Object evaluate(Feature feature) {
        switch (operator) {
            case "literal":
                Object value = arguments.get(0);
                return value instanceof Number ? (Object) ((Number) value).doubleValue() : value;
            case "get":
                return feature.hasProperty((String) arguments.get(0)) ? plain(feature.getProperty((String) arguments.get(0))) : null;
            case "==":
                return Objects.equals(arg(0, feature), arg(1, feature));
            case "!=":
                return !Objects.equals(arg(0, feature), arg(1, feature));
            case "any":
                for (int i = 0; i < arguments.size(); i++) {
                    if (Boolean.TRUE.equals(arg(i, feature))) {
                        return true;
                    }
                }
                return false;
            case "in":
                Object haystack = arg(1, feature);
                if (haystack instanceof List) {
                    for (Object item : (List<?>) haystack) {
                        if (Objects.equals(item instanceof Number ? (Object) ((Number) item).doubleValue() : item, arg(0, feature))) {
                            return true;
                        }
                    }
                    return false;
                }
                return haystack instanceof String && arg(0, feature) != null && ((String) haystack).contains(String.valueOf(arg(0, feature)));
            case "coalesce":
                for (int i = 0; i < arguments.size(); i++) {
                    if (arg(i, feature) != null) {
                        return arg(i, feature);
                    }
                }
                return null;
            case "to-string":
                Object text = arg(0, feature);
                return text == null ? "" : text instanceof Double && (Double) text == Math.rint((Double) text) ? String.valueOf(((Double) text).longValue()) : String.valueOf(text);
            case "to-number":
                Object number = arg(0, feature);
                // Only the first argument is converted, and a non-numeric string, null or a
                // boolean throws NumberFormatException. The style spec instead tries each argument
                // in turn and turns null into 0 and booleans into 0 or 1.
                return number instanceof Double ? number : Double.valueOf(String.valueOf(number));
            // interpolate, step, exponential and zoom give null here, where the Mapbox renderer
            // computes a value, so only expressions built from the operators above act as they
            // would in Mapbox.
            default:
                return null;
        }
    }

    private Object arg(int index, Feature feature) {
        Object argument = arguments.get(index);
        return argument instanceof Expression ? ((Expression) argument).evaluate(feature) : argument;
    }

    private static Object plain(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            return primitive.isNumber() ? (Object) primitive.getAsDouble() : primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
        }
        return element.toString();
    }

    /** The expression in style-spec JSON form, e.g. ["==",["get","poiID"],3]. */
    public String toJson() {
        List<String> parts = new ArrayList<>();
        parts.add('"' + operator + '"');
        for (Object argument : arguments) {
            parts.add(argument instanceof Expression ? ((Expression) argument).toJson()
                    : argument instanceof String ? '"' + (String) argument + '"' : String.valueOf(argument));
        }
        return "literal".equals(operator) ? parts.get(1) : "[" + String.join(",", parts) + "]";
    }

    @Override
    public String toString() {
        return toJson();
    }
}
