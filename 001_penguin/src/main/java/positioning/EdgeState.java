/*
 * Plain mutable record for tracking one edge during positioning: the edge, its label and anchor,
 * its endpoints as points and as locations, and four status flags that start false.
 */
package positioning;

import android.graphics.Point;
import android.graphics.PointF;

import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.PIPosition.PICLocation;

/**
 * Tracking state of individual edges.
 */

public class EdgeState {

    public Edge edge;
    public String label;
    public PointF anchor;
    public Point fromPoint;
    public Point toPoint;
    public PICLocation fromLocation;
    public PICLocation toLocation;
    public boolean visited = false;
    public boolean reached = false;
    public boolean blocked = false;
    public boolean notConnected = false;
}
