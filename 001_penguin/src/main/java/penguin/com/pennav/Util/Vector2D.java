/*
 * A two-dimensional vector of doubles that converts to an Android Point and is serializable; add,
 * subtract, scale and normalize each build a new Vector2D and leave the receiver unchanged.
 */
package penguin.com.pennav.Util;

import android.graphics.Point;

import java.io.Serializable;

public class Vector2D implements Serializable {

    /** X axis */
    protected double x;

    /** Y axis */
    protected double y;

    public Vector2D() {
        this(0.0, 0.0);
    }

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point toPoint() {
        return new Point(getIntX(), getIntY());
    }

    public boolean equals(Object o) {
        if (o instanceof Vector2D) {
            Vector2D v = (Vector2D)o;

            // Coordinates are compared exactly with ==, so values differing only by rounding are
            // unequal.
            return (v.x == x) && (v.y == y);
        }

        return false;
    }

    public int hashCode() {
        // Sums and then truncates, so equal vectors share a hash; for example (1.5, 2.0) hashes to
        // 3.
        return ((int)(this.x + this.y));
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int getIntX() {
        // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        return ((int)x);
    }

    public int getIntY() {
        return ((int)y);
    }

    public Object clone() {
        return new Vector2D(x, y);
    }

    public Vector2D add(Vector2D u) {
        double nx = this.x + u.x;
        double ny = this.y + u.y;
        return new Vector2D(nx, ny);
    }

    public Vector2D subtract(Vector2D u) {
        double nx = this.x - u.x;
        double ny = this.y - u.y;
        return new Vector2D(nx, ny);
    }

    public Vector2D scale(double factor) {
        return new Vector2D(factor * x, factor * y);
    }

    public double dot(Vector2D u) {
        return (u.x * this.x) + (u.y * this.y);
    }

    public Vector2D normalize() {

        // The norm is the square root of the vector dotted with itself: (3, 4) gives 5 and so
        // (0.6, 0.8); a zero vector gives NaN components from 0/0.
        double norm = Math.sqrt(dot(this));

        return new Vector2D(x / norm, y / norm);
    }

    public String toString() {

        StringBuffer buf = new StringBuffer("[Vector2D x:");
        buf.append(this.x);
        buf.append(" y:");
        buf.append(this.y);
        buf.append("]");

        return (buf.toString());
    }

}
