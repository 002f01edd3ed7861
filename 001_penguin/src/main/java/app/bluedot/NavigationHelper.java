/*
 * Static helpers that turn a computed route into navigation sub-paths kept in NavigationManager's
 * shared static fields, switch navigation mode on and off, and test a position against path
 * geometry. prepareSubPaths must run before startNavigation(), which loads the sub-path at
 * NavigationManager.NavigationSubPathIndex into NavigationManager.NavigationPath.
 * findPointOnCorrectPath and hasReachedDestination both walk an edge list forward from a given
 * start edge. isPointOnEdge is the shared geometric test and, with a positive threshold, also
 * appends diagnostics to BlueDotNavigator.pathLabel. Every method catches its own exceptions, logs
 * them and reports failure through its return value.
 */
package app.bluedot;

import android.graphics.Point;

import java.util.ArrayList;

import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Navigation.EdgeRoute;
import penguin.com.pennav.Model.Navigation.NavigationSubPath;
import penguin.com.pennav.Model.Navigation.RouteData;
import penguin.com.pennav.Model.Navigation.SubPath;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.Util2D;
import penguin.com.pennav.Util.enums.NodeType;

import positioning.EdgeState;
import step.detection.StepDetectionLogic;

public class NavigationHelper
{
    //region prepareSubPaths
    public static boolean prepareSubPaths(RouteData routeData)
    {
        boolean result = false;
        try
        {
            // Shared state is reset first, so a route with no sub-paths leaves an empty list and
            // index -1.
            NavigationManager.NavigationSubPathIndex = -1;
            NavigationManager.navigationSubPathArrayList = new ArrayList<NavigationSubPath>();

            // A route with a zero count returns false without touching NavigationPath or the log
            // fields.
            if(routeData.shortestPath.count > 0)
            {
                NavigationManager.NavigationSubPathIndex = 0;
                ArrayList<Edge> edgeList = new ArrayList<Edge>();
                Edge sourceEdge = new Edge();
                Edge destinationEdge = new Edge();
                for(SubPath subPath : routeData.shortestPath.subPaths)
                {
                    edgeList = new ArrayList<Edge>();
                    for(EdgeRoute edgeRoute : subPath.edges)
                        edgeList.add(edgeRoute.edge);

                    // Each sub-path keeps its first and last edge beside the full edge list; the
                    // last edge is found through edgesCount, so edgesCount must match
                    // edges.size(). A sub-path with no edges throws here, and the catch returns
                    // false with the index already 0 and the list partly filled.
                    NavigationSubPath navigationSubPath = new NavigationSubPath(subPath.edges.get(0).edge, edgeList, subPath.venueID, subPath.floorID, subPath.index, subPath.edges.get(subPath.edgesCount - 1).edge);
                    NavigationManager.navigationSubPathArrayList.add(navigationSubPath);
                }

                // Navigation begins on sub-path 0, so NavigationPath becomes its edge list.
                NavigationManager.NavigationPath = NavigationManager.navigationSubPathArrayList.get(NavigationManager.NavigationSubPathIndex).NavigationPath;

                // Seed the log fields for the first sub-path; the New* fields get fixed
                // placeholder values.
                PILocationSharedData.CurrentSubPathEdgesIDs_Log = "";
                PILocationSharedData.NewSubPathEdgesIDs_Log = "nan";
                PILocationSharedData.CurrentNavSubPathIndex_Log = "0";
                PILocationSharedData.NewNavSubPathIndex_Log = "-1";

                // Builds a comma-terminated id list, e.g. edges 4 and 7 give "4,7,".
                for(Edge edge : NavigationManager.NavigationPath)
                {
                    PILocationSharedData.CurrentSubPathEdgesIDs_Log = PILocationSharedData.CurrentSubPathEdgesIDs_Log + edge.id + ",";
                }

                result = true;
            }
        }
        catch(Exception ex)
        {
            result = false;
            PILocationUtil.writeExceptionInternal("Navigation - PrepareNavigationSubPathsNew : " + ex.getMessage());
        }
        return result;
    }
    //endregion

    //region pointInCorrectPath
    public static EdgeState findPointOnCorrectPath(Point point, Edge firstEdge, ArrayList<Edge> navigationPath, float threshold)
    {
        boolean foundStart = false;
        EdgeState edgeState = new EdgeState();
        try
        {
            // A position still on the starting edge counts as on path without scanning the list.
            if(isPointOnEdge(point, firstEdge, threshold))
            {
                edgeState.edge = firstEdge;
                edgeState.visited = true;
            }
            else
            {
                // Only edges after firstEdge in navigationPath are tested; earlier edges are
                // skipped, and if no edge has firstEdge's id, none is tested. The first match
                // wins.
                for (Edge currentEdge : navigationPath)
                {
                    if (foundStart)
                    {
                        if(isPointOnEdge(point, currentEdge, threshold))
                        {
                            edgeState.edge = currentEdge;
                            edgeState.visited = true;
                            return edgeState;
                        }
                    }
                    else
                    {
                        if(currentEdge.id == firstEdge.id)
                            foundStart = true;
                    }

                }
                // No later edge matched, so edge keeps whatever value EdgeState was created with.
                edgeState.visited = false;
            }
        }
        catch(Exception ex)
        {
            edgeState.visited = false;
            PILocationUtil.writeExceptionInternal("Navigation - pointInCorrectPath : " + ex.getMessage());
        }
        return edgeState;
    }
    //endregion

    //region isPointOnEdge
    public static boolean isPointOnEdge(Point point, Edge edge, float threshold)
    {
        boolean result = false;
        try
        {
            int startX = edge.p1.x;
            int startY = edge.p1.y;
            int endX = edge.p2.x;
            int endY = edge.p2.y;
            int px = point.x;
            int py = point.y;
            double dist;
            double linePointRatio;
            double distanceToP1;
            double distanceToP2;

            int APx = px - startX;
            int APy = py - startY;
            int ABx = endX - startX;
            int ABy = endY - startY;

            // Projection parameter t = AP·AB / |AB|², which is 0 at p1, 1 at p2 and outside [0,1]
            // beyond the ends. The int dot product is divided by a double, so the division is
            // floating point.
            linePointRatio = ((APx * ABx) + (APy * ABy)) / (Math.pow((startX - endX), 2) + Math.pow((startY - endY), 2));

            distanceToP1 = Math.sqrt(Math.pow((px - startX), 2) + Math.pow((py - startY), 2));
            distanceToP2 = Math.sqrt(Math.pow((px - endX), 2) + Math.pow((py - endY), 2));

            // Perpendicular distance from the point to the infinite line through p1 and p2.
            // Example: p1=(0,0), p2=(10,0), point (5,3) gives ratio 50/100 = 0.5 and dist 30/10 =
            // 3, so a threshold of 4 returns true.
            dist = Math.abs(((px * (startY - endY)) - (py * (startX - endX)) + ((startX * endY) - (endX * startY))) / Math.sqrt(Math.pow((startX - endX), 2) + Math.pow((startY - endY), 2)));

            // With a positive threshold only, append the edge id, ratio, line distance and both
            // endpoint distances, the distances scaled by the floor's ScaleFactor, each entry
            // ending with the literal "%23".
            if(threshold > 0)
                BlueDotNavigator.pathLabel = BlueDotNavigator.pathLabel + edge.id + "_" + String.format("%.2f", linePointRatio) + "_" + String.format("%.2f", dist * PILocationSharedData.CurrentFloor.ScaleFactor) + "_" + String.format("%.2f", distanceToP1 * PILocationSharedData.CurrentFloor.ScaleFactor) + "_" + String.format("%.2f", distanceToP2 * PILocationSharedData.CurrentFloor.ScaleFactor) + "%23";

            // True when within threshold of the segment's interior or of either endpoint. For a
            // zero-length edge the ratio and dist are NaN, so only the endpoint checks can
            // succeed.
            if((linePointRatio <= 1 && linePointRatio >= 0 && dist <= threshold) || distanceToP1 <= threshold || distanceToP2 <= threshold)
                result = true;
        }
        catch(Exception ex)
        {
            result = false;
            PILocationUtil.writeExceptionInternal("Navigation - isPointOnEdge : " + ex.getMessage());
        }
        return result;
    }
    //endregion

    //region StartNavigation
    public static boolean startNavigation(RouteData routeData)
    {
        // The no-argument startNavigation() runs only if preparation succeeded.
        return prepareSubPaths(routeData) && startNavigation();
    }

    public static boolean startNavigation()
    {
        boolean result = false;
        try
        {
            // Step results are cleared even if the sub-path lookup below then throws.
            StepDetectionLogic.clearResultSteps();
            // Uses the current index rather than 0, so this throws and returns false when
            // prepareSubPaths left the index at -1.
            NavigationManager.NavigationPath = NavigationManager.navigationSubPathArrayList.get(NavigationManager.NavigationSubPathIndex).NavigationPath;
            PILocationSharedData.CurrenPositionScanMode = PILocationSharedEnum.PositionScanMode.Navigation;
            result = true;
        }
        catch(Exception ex)
        {
            result = false;
            PILocationUtil.writeExceptionInternal("Navigation - StartNavigation : " + ex.getMessage());
        }
        return result;
    }
    //endregion

    //region StopNavigation
    public static boolean stopNavigation()
    {
        boolean result = false;
        try
        {
            PILocationSharedData.CurrenPositionScanMode = PILocationSharedEnum.PositionScanMode.BackGround;
            // The sub-path list and index are left in place, so startNavigation() can later reload
            // the current sub-path.
            NavigationManager.NavigationPath = new ArrayList<Edge>();
            result = true;
        }
        catch(Exception ex)
        {
            result = false;
            PILocationUtil.writeExceptionInternal("Navigation - StopNavigation : " + ex.getMessage());
        }
        return result;
    }
    //endregion

    //region checkReachDestination
    public static boolean hasReachedDestination(Point point, Edge firstEdge, ArrayList<Edge> navigationPath, double range)
    {
        boolean foundStart = false;
        // distance stays at Double.MAX_VALUE until the start edge is accepted, so a missing start
        // edge yields false for any smaller range.
        double distance = Double.MAX_VALUE;
        try
        {
            for(int i = 0; i < navigationPath.size(); i++)
            {
                if (foundStart)
                {
                    // Later edges add their full length only when their end node is normal or
                    // campus; edges of other types add nothing.
                    if (navigationPath.get(i).p2Type.equals(NodeType.normal) || navigationPath.get(i).p2Type.equals(NodeType.campus))
                        distance = distance + navigationPath.get(i).getLength();
                }
                else
                {
                    if (navigationPath.get(i).id == firstEdge.id)
                    {
                        // The start edge counts only when its own end node is normal or campus;
                        // otherwise the scan keeps looking for a later edge with the same id.
                        // Example: point 3 from firstEdge.p2, then a normal edge of length 5 and
                        // another-type edge of length 4, gives distance 8, reached if range is at
                        // least 8.
                        if (navigationPath.get(i).p2Type.equals(NodeType.normal) || navigationPath.get(i).p2Type.equals(NodeType.campus))
                        {
                            foundStart = true;
                            distance = Util2D.GetDistance2D(point, firstEdge.p2);
                        }
                    }
                }
            }
            if (distance <= range)
                return true;
            else
                return false;
        }
        catch(Exception ex)
        {
            PILocationUtil.writeExceptionInternal("Navigation - checkReachDestination : " + ex.getMessage());
            return false;
        }
    }
    //endregion
}
