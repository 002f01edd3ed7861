/*
 * Snaps a raw 2D position onto a floor edge and keeps every result in static fields shared by all
 * callers. prepareFloorEdges fills a working list with the floor's normal edges, taken from the
 * navigation path or from all edges. getClosestEdge and findNewPoint do nothing until initialize
 * has found at least one such edge. Each matching pass first scores every working edge in
 * findEdgesWeights by distance and heading. It then takes the lowest score under the threshold and
 * projects the point onto that edge, or falls back when no edge qualifies. When useAllEdges is
 * set, the list is rebuilt from all floor edges for that one pass and then restored.
 */
package app.bluedot;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import app.config.GetEpTask;
import positioning.EdgeState;
import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.Util2D;
import penguin.com.pennav.Util.enums.EdgeType;

public class MainMapMatching {
    /**
     * Set to true while getClosestEdge or findNewPoint runs a pass, and back to false when the
     * pass ends.
     */
    public static boolean matchingInProgress;
    /**
     * Index into floorEdges of the last matched edge, or -1 before any match. It only means
     * something against the list it was taken from.
     */
    public static int currentEdgeIndex;
    /**
     * The last two raw positions. A null previousPoint means there is no usable earlier fix, and
     * weighting then uses the current point in its place.
     */
    public static Point previousPoint;
    public static Point currentPoint;
    /**
     * Integer snapped position, truncated from projectedPosition, which keeps the float
     * coordinates.
     */
    public static Point projectedPoint;
    public static PointF projectedPosition;
    public static Point snappedPoint;
    /**
     * Last edge snapped to. It survives failed passes and can be replaced by getFloorNearestNode.
     */
    public static Edge matchedEdge;
    public static Edge fallbackEdge;
    public static boolean initialized;
    /**
     * True only during a pass over all floor edges. getFloorNearestNode reads it to decide whether
     * to overwrite matchedEdge.
     */
    static boolean reuseEdges = false;
    public static int edgeIndex;
    public static int savedEdgeIndex;
    /**
     * Counts back-to-back blocked passes while GetEpTask.allowRetryOnFail is set. It is reset to 0
     * by any successful match.
     */
    public static int consecutiveMatches = 0;

    /**
     * Holds references to the Edge objects of NavigationPath or AllEdges, so the weights and
     * distances written during scoring land on those shared objects.
     */
    private static List<Edge> floorEdges = new ArrayList<>();
    /**
     * Both thresholds get the same value. distanceThreshold gates and scales the distance part of
     * an edge's score, and weightThreshold is the cut-off for accepting the lowest score.
     */
    private static float distanceThreshold;
    private static float weightThreshold;
    private static int pendingCount = 0;
    private static int retryCount = 0;


    /**
     * Replaces floorEdges with a new list of normal edges on floorID. In Navigation scan mode it
     * uses only route edges unless forceAll is set. Any other mode always uses every edge.
     */
    public static void prepareFloorEdges(int floorID, boolean forceAll) {
        try {
            floorEdges = new ArrayList<>();
            // Filter normal edges relevant to the current floor or navigation path
            if ((PILocationSharedData.CurrenPositionScanMode == PILocationSharedEnum.PositionScanMode.Navigation) && !forceAll) {
                for (Edge edge : NavigationManager.NavigationPath) {
                    if (edge.floorId == floorID && edge.type.equals(EdgeType.normal)) {
                        floorEdges.add(edge);
                    }
                }
            } else {
                for (Edge edge : PILocationSharedData.AllEdges) {
                    if (edge.floorId == floorID && edge.type.equals(EdgeType.normal)) {
                        floorEdges.add(edge);
                    }
                }
            }
            // The floor threshold is converted to map units, e.g. Threshold 50 with ScaleFactor 5
            // gives 10.
            distanceThreshold = PILocationSharedData.CurrentFloor.settings.Threshold / PILocationSharedData.CurrentFloor.ScaleFactor;
            weightThreshold = PILocationSharedData.CurrentFloor.settings.Threshold / PILocationSharedData.CurrentFloor.ScaleFactor;
        } catch (Exception exception) {
            PILocationUtil.writeExceptionInternal("MainMapMatching - PrepareFloorEdges : " + exception.getMessage());
        }
    }

    /**
     * Leaves initialized false, and all other state untouched, when the current floor has no
     * normal edges in the chosen set.
     */
    public static void initialize() {
        try {
            prepareFloorEdges(PILocationSharedData.CurrentFloor.id, false);

            if (floorEdges == null || floorEdges.size() == 0) {
                initialized = false;
                return;
            }

            projectedPoint = null;
            projectedPosition = null;
            snappedPoint = null;
            distanceThreshold = PILocationSharedData.CurrentFloor.settings.Threshold / PILocationSharedData.CurrentFloor.ScaleFactor;
            weightThreshold = PILocationSharedData.CurrentFloor.settings.Threshold / PILocationSharedData.CurrentFloor.ScaleFactor;
            // -1 marks every edge index as "no edge matched yet".
            savedEdgeIndex = -1;
            currentEdgeIndex = -1;
            edgeIndex = -1;
            matchingInProgress = false;
            initialized = true;
        } catch (Exception exception) {
            PILocationUtil.writeExceptionInternal("MainMapMatching - Initial : " + exception.getMessage());
        }
    }

    /**
     * Finds the floor edge closest to the current position
     */
    public static Edge getClosestEdge(Point currentPoint, float angle, PILocationSharedEnum.SensorStatus sensorStatus, boolean useAllEdges) {
        // Edges are scored against the stored currentPoint field with no previous point, so the
        // score has no movement-based heading. Only a medium or high accuracy sensor angle adds a
        // direction term.
        try {
            Edge closetEdge = new Edge();

            if (initialized) {
                reuseEdges = useAllEdges;

                matchingInProgress = true;
                // With useAllEdges the list is built from all floor edges, ignoring the route, for
                // this pass only.
                prepareFloorEdges(PILocationSharedData.CurrentFloor.id, reuseEdges);

                findEdgesWeights(angle, sensorStatus, null);
                closetEdge = findClosestEdge();

                // Rebuilds the route-restricted list so later passes are back on the normal set.
                if (reuseEdges) {
                    reuseEdges = false;
                    prepareFloorEdges(PILocationSharedData.CurrentFloor.id, false);
                }

                matchingInProgress = false;
            }

            // Returns an empty Edge when not initialized, and null only when an exception was
            // caught.
            return closetEdge;

        } catch (Exception exception) {
            PILocationUtil.writeExceptionInternal("MainMapMatching - GetClosestEdge : " + exception.getMessage());
        }
        return null;
    }

    /**
     * Picks the lowest-scoring edge if its score is under weightThreshold. Otherwise it returns
     * the edge with the endpoint nearest to currentPoint.
     */
    private static Edge findClosestEdge() {
        try {
            synchronized (MainMapMatching.class) {
                Edge closetEdge = new Edge();
                double weight = Double.MAX_VALUE;
                int closetEdgeIndex = -1;

                // Traverse floor edges to find the edge with minimum weight
                for (int i = 0; i < floorEdges.size(); i++) {
                    // The strict comparison keeps the first of several tied edges. An empty list
                    // leaves the index at -1 and the weight at MAX_VALUE.
                    if (floorEdges.get(i).weight < weight) {
                        weight = floorEdges.get(i).weight;
                        closetEdgeIndex = i;
                    }
                }

                // If a minimal weight less than threshold, return the corresponding edge
                if (weight < weightThreshold) {
                    return floorEdges.get(closetEdgeIndex);
                }

                // If current position not near to any of the floor edges
                double distance = Double.MAX_VALUE;
                Edge nearstEdge = new Edge();

                // Both endpoints of each edge are compared. An empty list falls through and
                // returns a new Edge.
                for (Edge edge : floorEdges) {
                    // Distance to the first end point of the edge
                    double AP1 = Util2D.GetDistance2D(currentPoint, edge.p1);
                    if (AP1 < distance) {
                        nearstEdge = edge;
                        distance = AP1;
                    }

                    // Distance to the second end point of the edge
                    double AP2 = Util2D.GetDistance2D(currentPoint, edge.p2);
                    if (AP2 < distance) {
                        nearstEdge = edge;
                        distance = AP2;
                    }
                }

                return nearstEdge;
            }
        } catch (Exception exception) {
            PILocationUtil.writeExceptionInternal("MainMapMatching - FindClosestEdge : " + exception.getMessage());
        }

        return new Edge();
    }

    /**
     * updateCurrentPoint shifts the point history before matching, and restoreOldPoints puts the
     * earlier history back afterwards. useAllEdges matches against all floor edges, not just the
     * route.
     */
    public static EdgeState findNewPoint(Point point, int floorID, float angle, PILocationSharedEnum.SensorStatus sensorStatus
            , boolean useAllEdges, boolean restoreOldPoints, boolean updateCurrentPoint) {
        EdgeState result = new EdgeState();

        try {
            if (initialized) {
                reuseEdges = useAllEdges;

                Point pGPSP = previousPoint;
                Point pGCP = currentPoint;

                if (point.x == 1722) {
                    int y = point.y;
                }

                // When the last point was flagged invalid, the history is broken, so the next pass
                // has no previous point and no movement direction.
                if (updateCurrentPoint) {
                    if (PILocationSharedData.LastPointInvalid)
                        previousPoint = null;
                    else
                        previousPoint = currentPoint;
                    currentPoint = point;
                }

                boolean ur = reuseEdges;

                // Saves the index first, because a pass over the larger all-edges list can set
                // currentEdgeIndex to a position that does not fit the restricted list.
                if (reuseEdges)
                    savedEdgeIndex = currentEdgeIndex;

                matchingInProgress = true;
                prepareFloorEdges(floorID, ur);

                result = doAlgo(angle, sensorStatus);

                if (reuseEdges) {
                    reuseEdges = false;
                    prepareFloorEdges(PILocationSharedData.CurrentFloor.id, false);

                    // Puts back the index saved before the all-edges pass, or -1 if the restricted
                    // list is empty.
                    if (floorEdges.size() > 0)
                        currentEdgeIndex = savedEdgeIndex;
                    else
                        currentEdgeIndex = -1;
                }

                if (restoreOldPoints) {
                    currentPoint = pGCP;
                    previousPoint = pGPSP;
                }

                matchingInProgress = false;
            }
        } catch (Exception exception) {
            PILocationUtil.writeExceptionInternal("MainMapMatching - FindNewPoint : " + exception.getMessage());
        }

        return result;
    }

    /**
     * Scores edges using the stored previous point, then snaps currentPoint to the best edge.
     */
    private static EdgeState doAlgo(float angle, PILocationSharedEnum.SensorStatus sensorStatus) {
        EdgeState result = new EdgeState();

        try {
            findEdgesWeights(angle, sensorStatus, previousPoint);
            result = findNewProjectedPoint();
        } catch (Exception exception) {
            PILocationUtil.writeExceptionInternal("MainMapMatching - DoAlgo : " + exception.getMessage());
        }

        return result;
    }

    /**
     * Each edge in floorEdges gets a fresh weight on every completed pass. Lower is better, and an
     * edge that is not near gets exactly weightThreshold.
     */
    private static void findEdgesWeights(float angle, PILocationSharedEnum.SensorStatus sensorStatus, Point pGPSP) {
        synchronized (MainMapMatching.class) {
            /*
             * projectedDistanceWeight -> Average distance to the edge from the previous point, the extrapolated point and the current point
             * directionWeight -> Difference in edge and user directions (to get edge with similar direction)
             * pGPSP -> Previous point
             */
            Point pGCP; // Current raw location
            try {
                pGCP = currentPoint;
                if (currentPoint.x == 5044) {
                    int y = currentPoint.y;
                }
                int i = 0;
                for (Edge edge : floorEdges) {
                    if (currentPoint.x == 5044) {
                        int y = currentPoint.y;
                    }

                    // With no previous point, the current point stands in, so the movement vector
                    // below is zero.
                    int pGPSPX = (pGPSP == null) ? currentPoint.x : pGPSP.x;
                    int pGPSPY = (pGPSP == null) ? currentPoint.y : pGPSP.y;

                    // Position of the perpendicular projection along the edge (0..1 lies within the edge) and distance to the line
                    double MapMatchingWithInEdge = ((currentPoint.x - edge.p1.x) * (edge.p2.x - edge.p1.x) + (currentPoint.y - edge.p1.y) * (edge.p2.y - edge.p1.y)) / (Math.pow(edge.p1.x - edge.p2.x, 2) + Math.pow(edge.p1.y - edge.p2.y, 2));
                    // The projection factor is t = ((P-P1)·(P2-P1))/|P2-P1|². For edge
                    // (0,0)-(100,0) and point (50,4), t = 5000/10000 = 0.5 and the line distance =
                    // |4·(-100)|/100 = 4.
                    double MapMatchingDistance = Math.abs(
                            (currentPoint.x * (edge.p1.y - edge.p2.y) - currentPoint.y * (edge.p1.x - edge.p2.x) + (edge.p1.x * edge.p2.y - edge.p2.x * edge.p1.y)) /
                                    Math.sqrt(Math.pow(edge.p1.x - edge.p2.x, 2) + Math.pow(edge.p1.y - edge.p2.y, 2))
                    );

                    // Distance with two points of edge
                    double AP1 = Util2D.GetDistance2D(currentPoint, edge.p1);
                    // The average of the distances to both endpoints is stored as EPAvgDist, which
                    // getFloorNearestNode uses to choose a fallback edge.
                    double AP2 = Util2D.GetDistance2D(currentPoint, edge.p2);
                    double EPAvgDist = (AP1 + AP2) / 2;

                    floorEdges.get(i).MapMatchingWithInEdge = MapMatchingWithInEdge;
                    floorEdges.get(i).MapMatchingDistance = MapMatchingDistance;
                    floorEdges.get(i).EPAvgDist = EPAvgDist;

                    // i advances with the loop, so floorEdges.get(i) is the same object as edge.
                    i++;

                    // If Current point between two edge node and perpendicular distance to line less than threshold
                    if (MapMatchingWithInEdge <= 1 && MapMatchingWithInEdge >= 0 && MapMatchingDistance <= distanceThreshold) {
                        // Get Diff Point to estimate the current angle
                        Point diffPoint = new Point(pGCP.x - pGPSPX, pGCP.y - pGPSPY);
                        // The extrapolated point assumes the last step repeats, e.g. previous
                        // (40,4) and current (50,4) give diff (10,0) and the point (60,4).
                        int px = pGCP.x + diffPoint.x;
                        int py = pGCP.y + diffPoint.y;

                        // Get the distance between edge and projection of previous point -> pGPSP(x,y)
                        ProjectionResult ped = getProjectPoint(pGPSPX, pGPSPY, edge.p1.x, edge.p1.y, edge.p2.x, edge.p2.y);

                        // Get the distance between edge and the extrapolated point (px,py)
                        ProjectionResult ed = getProjectPoint(px, py, edge.p1.x, edge.p1.y, edge.p2.x, edge.p2.y);

                        // Get distance between edge -> current GPS Point
                        ProjectionResult pD = getProjectPoint(pGCP.x, pGCP.y, edge.p1.x, edge.p1.y, edge.p2.x, edge.p2.y);

                        // Average of 3 distances
                        double projectedDistanceWeight = (ped.distance + ed.distance + pD.distance) / 3;
                        double angleDistance = 0;
                        boolean hasDirectionWeight = false;

                        // Get the difference between edge and current direction
                        if ((sensorStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH || sensorStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM)) {
                            // 999 marks a missing angle, so the movement heading or distance alone
                            // is used instead.
                            if (angle != 999) {
                                angleDistance = angle * (Math.PI / 180);
                                hasDirectionWeight = true;
                            }
                        }

                        // With neither a usable sensor angle nor a previous point, the score is
                        // distance only. With threshold 10 and an average distance of 4, the
                        // weight is 0.4.
                        if (!hasDirectionWeight) {
                            if (pGPSP == null) {
                                edge.weight = projectedDistanceWeight / distanceThreshold;
                                continue;
                            }

                            // The heading comes from the movement vector. A zero vector gives
                            // atan2(0,0) = 0.
                            angleDistance = Math.atan2((diffPoint.y), (diffPoint.x));
                        }

                        // Java's % keeps the sign of the dividend, so a heading of -π/2 stays
                        // -π/2.
                        angleDistance = angleDistance % Math.PI;

                        // A difference above π/2 is folded to π minus it, so travelling either way
                        // along an edge scores alike. A heading of 0 against an edge at 170° gives
                        // 2.967, which folds to 0.1745, about 10°.
                        double orientationWeight = Math.abs(angleDistance - edge.Orientation * (Math.PI / 180) % Math.PI);
                        if (orientationWeight > (Math.PI / 2))
                            orientationWeight = Math.abs(Math.PI - orientationWeight);

                        double reverseOrientationWeight = Math.abs(angleDistance - edge.ReverseOrientation * (Math.PI / 180) % Math.PI);
                        if (reverseOrientationWeight > (Math.PI / 2))
                            reverseOrientationWeight = Math.abs(Math.PI - reverseOrientationWeight);

                        double directionWeight1 = orientationWeight / Math.PI;
                        double directionWeight2 = reverseOrientationWeight / Math.PI;

                        // Sum direction and distance weights
                        double weight1 = directionWeight1 + (projectedDistanceWeight / distanceThreshold);
                        // Example: direction 0 plus 4/10 gives a total weight of 0.4, which is
                        // kept if it is the smaller of the two orientation sums.
                        double weight2 = directionWeight2 + (projectedDistanceWeight / distanceThreshold);

                        // Use the smaller of the two orientation weights
                        if (weight1 <= weight2)
                            edge.weight = weight1;
                        else
                            edge.weight = weight2;
                    } else {
                        // Not near to edge
                        edge.weight = weightThreshold;
                    }
                }
            } catch (Exception exception) {
                PILocationUtil.writeExceptionInternal("MainMapMatching - FindEdgesWeights : " + exception.getMessage());
            }
        }
    }

    /**
     * Holds the integer projection, the distance from the query point to that truncated point, and
     * the untruncated float projection.
     */
    private static class ProjectionResult {
        public Point projectedPoint;
        public double distance;
        public PointF projectedPointF;

        public ProjectionResult(Point _projectedPoint, double _distance, PointF _projectedPointF) {
            projectedPoint = _projectedPoint;
            distance = _distance;
            projectedPointF = _projectedPointF;
        }
    }

    /**
     * Snaps currentPoint onto the lowest-weight edge under weightThreshold. Otherwise it marks the
     * result as blocked and either returns zero points for a retry or uses getFloorNearestNode.
     */
    private static EdgeState findNewProjectedPoint() {
        synchronized (MainMapMatching.class) {
            EdgeState result = new EdgeState();

            try {
                double weight = Double.MAX_VALUE;
                int closetEdgeIndex = -1;

                for (int i = 0; i < floorEdges.size(); i++) {
                    if (floorEdges.get(i).weight < weight) {
                        weight = floorEdges.get(i).weight;
                        closetEdgeIndex = i;
                    }
                }

                // it means this weight have to be on the track not on the outside
                if (weight < weightThreshold) {
                    // A successful match clears the count of consecutive blocked passes.
                    consecutiveMatches = 0;
                    if (floorEdges.get(closetEdgeIndex) != null) {
                        ProjectionResult npp = getProjectPoint(currentPoint.x, currentPoint.y, floorEdges.get(closetEdgeIndex).p1.x, floorEdges.get(closetEdgeIndex).p1.y, floorEdges.get(closetEdgeIndex).p2.x, floorEdges.get(closetEdgeIndex).p2.y);
                        projectedPoint = npp.projectedPoint;
                        projectedPosition = npp.projectedPointF;
                        Point internalPosition = projectedPoint;

                        snappedPoint = internalPosition;
                        currentEdgeIndex = closetEdgeIndex;

                        matchedEdge = floorEdges.get(closetEdgeIndex);
                    }
                } else {
                    // An empty list also ends up here, because its minimum weight stays MAX_VALUE.
                    result.blocked = true;

                    // The counter only grows while retries are allowed, so with retries off every
                    // failure goes straight to the fallback node.
                    if (GetEpTask.allowRetryOnFail)
                        consecutiveMatches++;
                    else
                        consecutiveMatches = 0;

                    // Retry or EP
                    if (GetEpTask.allowRetryOnFail && consecutiveMatches < 3) {
                        // On the 1st and 2nd consecutive failure, all positions become (0,0). The
                        // 3rd failure reaches the fallback below.
                        projectedPoint = new Point();
                        projectedPosition = new PointF();
                        snappedPoint = new Point();
                    } else {
                        // The fallback projects currentPoint onto an edge chosen by
                        // getFloorNearestNode, which may also replace matchedEdge.
                        projectedPoint = getFloorNearestNode();
                        projectedPosition = new PointF(projectedPoint);
                        snappedPoint = projectedPoint;
                    }
                }

                // fromPoint and toPoint are the same snapped point. The edge can be the one
                // matched on an earlier pass when this pass was blocked.
                result.fromPoint = projectedPoint;
                result.anchor = projectedPosition;
                result.toPoint = projectedPoint;
                result.edge = matchedEdge;

            } catch (Exception exception) {
                PILocationUtil.writeExceptionInternal("MainMapMatching - FindNewProjectedPoint : " + exception.getMessage());
                return new EdgeState();
            }

            return result;
        }
    }

    /**
     * Projects the point onto the given edge and updates the shared snap fields and matchedEdge,
     * without touching currentEdgeIndex. A null edge returns an empty EdgeState.
     */
    public static EdgeState findNewProjectedPointOnEdge(Point point, Edge edge) {
        synchronized (MainMapMatching.class) {
            EdgeState result = new EdgeState();

            try {
                if (edge != null) {
                    ProjectionResult npp = getProjectPoint(point.x, point.y, edge.p1.x, edge.p1.y, edge.p2.x, edge.p2.y);
                    projectedPoint = npp.projectedPoint;
                    projectedPosition = npp.projectedPointF;
                    Point internalPosition = projectedPoint;

                    snappedPoint = internalPosition;
                    matchedEdge = edge;

                    result.fromPoint = projectedPoint;
                    result.anchor = projectedPosition;
                    result.toPoint = projectedPoint;
                    result.edge = matchedEdge;
                }
            } catch (Exception exception) {
                PILocationUtil.writeExceptionInternal("MainMapMatching - FindNewProjectedPointOnEdge : " + exception.getMessage());
            }

            return result;
        }
    }

    /**
     * Clamps the projection to the segment: t below 0 gives p1 and t above 1 gives p2. For (-10,3)
     * on (0,0)-(100,0), t = -0.1, so the result is (0,0) at distance √109 ≈ 10.44. When p1 equals
     * p2, t is NaN, every test fails and the point stays (0,0).
     */
    private static ProjectionResult getProjectPoint(int x, int y, int x1, int y1, int x2, int y2) {
        try {
            double ED = ((x - x1) * (x2 - x1) + (y - y1) * (y2 - y1)) / (Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));

            PointF projectedPointF = new PointF();

            if (ED >= 0 && ED <= 1)
                projectedPointF = new PointF((float) (x1 + ED * (x2 - x1)), (float) (y1 + ED * (y2 - y1)));
            else if (ED < 0)
                projectedPointF = new PointF(x1, y1);
            else if (ED > 1)
                projectedPointF = new PointF(x2, y2);

            // The cast truncates toward zero, and the distance is measured to this truncated
            // point, not to the float one.
            Point projectedPoint = new Point((int) projectedPointF.x, (int) projectedPointF.y);
            double distance = Math.sqrt(Math.pow(x - projectedPoint.x, 2) + Math.pow(y - projectedPoint.y, 2));
            return new ProjectionResult(projectedPoint, distance, projectedPointF);
        } catch (Exception exception) {
            PILocationUtil.writeExceptionInternal("MainMapMatching - get_project_point : " + exception.getMessage());
        }
        return new ProjectionResult(new Point(), 0, new PointF());
    }

    /**
     * Returns a fallback position on an edge. It projects currentPoint either onto the edge with
     * the smallest EPAvgDist from the last scoring pass, or onto the navigator's current edge or
     * the last matched edge.
     */
    private static Point getFloorNearestNode() {
        Point floorNearestNode = null;
        Edge nearestEdge;
        double minDistance = Double.MAX_VALUE;

        try {
            // A broken history, an active error path, retries allowed, or having no known edge at
            // all triggers a search over every working edge.
            if (PILocationSharedData.LastPointInvalid
                    || BlueDotNavigator.errorPathActive || GetEpTask.allowRetryOnFail
                    || (currentPoint != null && BlueDotNavigator.currentNode.edge == null && matchedEdge == null)) {
                nearestEdge = new Edge();

                for (Edge edge : floorEdges) {
                    if (edge.EPAvgDist < minDistance) {
                        // During an all-edges pass, matchedEdge is left alone unless an error path
                        // is active.
                        if (!reuseEdges || BlueDotNavigator.errorPathActive)
                            matchedEdge = edge;

                        nearestEdge = edge;
                        minDistance = edge.EPAvgDist;
                    }
                }

                // The edge comes from the strict comparison, so the first of several equal
                // EPAvgDist values wins.
                ProjectionResult projectedStartPointOfEdge = getProjectPoint(currentPoint.x, currentPoint.y, nearestEdge.p1.x, nearestEdge.p1.y, nearestEdge.p2.x, nearestEdge.p2.y);
                floorNearestNode = projectedStartPointOfEdge.projectedPoint;
            } else if (currentPoint == null) {
                // No current position: nothing to project
            } else {
                // The navigator's current edge takes priority, and the chosen edge also becomes
                // matchedEdge.
                nearestEdge = (BlueDotNavigator.currentNode.edge == null) ? matchedEdge : BlueDotNavigator.currentNode.edge;
                matchedEdge = nearestEdge;

                ProjectionResult projectedLastPointOfEdge = getProjectPoint(currentPoint.x, currentPoint.y, nearestEdge.p1.x, nearestEdge.p1.y, nearestEdge.p2.x, nearestEdge.p2.y);
                floorNearestNode = projectedLastPointOfEdge.projectedPoint;
            }
        } catch (Exception exception) {
            PILocationUtil.writeExceptionInternal("MainMapMatching - getFloorNearestNode : " + exception.getMessage());
            return new Point();
        }

        return floorNearestNode;
    }


}
