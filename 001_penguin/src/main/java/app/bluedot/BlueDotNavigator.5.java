package app.bluedot;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

import penguin.com.pennav.Interface.PIDirectionsServiceDelegate;
import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.PIDirectionsService;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.Util2D;
import penguin.com.pennav.Util.Vector2D;
import penguin.com.pennav.Util.enums.EdgeType;
import app.venue.PositionUpdater;

///  <summary>
///         BlueDot Core/Logic Class
///  </summary>
public class BlueDotNavigator {

    /// <summary>
    /// class properties
    /// </summary>
    public static Positions.EdgeState currentNode = new Positions.EdgeState ();

    //this is the last entered get point
    public static Point anchorPoint;
    public static float destinationRadius = 5f;
    public static boolean elevatorNear = false;
    public static int errorCount = 0;
    public static int errorCountLimit = 3;
    public static int errorDetectionDist = 10;
    public static boolean errorPathActive = false;
    static boolean isSimulated = false;
    static boolean headingMatched = false;
    public static double averageSpeed = 0;
    public static float accuracy = 999;
    public static PILocationSharedEnum.SensorStatus sensorStatus;
    static int errorThresholdReached = 0;
    static int floorId = 0;

    static int notOnPathFlag = 0;
    static int endOfPathFlag = 0;
    static int closestEdgeId = -1;
    static int nextFloorId = -1;
    static int endEdgeId = -1;
    static double lastOffset = 0;
    static Point closestEdgeStart = null;
    static Point closestEdgeEnd = null;
    static int currentEdgeId = -1;
    static float edgeOrientation = 999;
    static float edgeReverseOrientation = 999;
    static float currentEdgeOrientation = 999;
    static float currentEdgeReverseOrientation = 999;
    static float edgeProgress = 999;
    static int accurateSensorFlag = 0;
    static int countB = 0;
    static int candidateCount = 0;
    static int countD = 0;
    static int countE = 0;

    //current app context
    public static Context context;



    /// <summary>
    /// MoveNavCPPbyD :
    /// Move an amount on current navigation path
    /// </summary>
    public static Positions.EdgeState moveAlongPathByDistance(double distance)
    {
        try
        {
            Positions.EdgeState outstate = new Positions.EdgeState();
            outstate.fromPoint = currentNode.fromPoint;
            outstate.edge = currentNode.edge;
            outstate.anchor = currentNode.anchor;

            distance = distance / PILocationSharedData.CurrentFloor.ScaleFactor;

            //Find the correct start edge
            int state = -1;
            for (int i = 0; i < NavigationManager.NavigationPath.size(); i++)
            {
                if (NavigationManager.NavigationPath.get(i).id == outstate.edge.id)
                {
                    state = i;
                    break;
                }
            }

            //search on current navPath
            Point pRoute = outstate.fromPoint;
            Path path = new Path();
            path.moveTo(pRoute.x, pRoute.y);
            for (int eIndex = state; eIndex < NavigationManager.NavigationPath.size(); eIndex++)
            {
                if (NavigationManager.NavigationPath.get(eIndex).type == EdgeType.normal)
                {
                    Point p2 = NavigationManager.NavigationPath.get(eIndex).p2;
                    double offset = 0;
                    offset = Util2D.GetDistance2D(pRoute, p2);

                    if (offset >= distance)
                    {
                        Vector2D start = new Vector2D(pRoute.x, pRoute.y);
                        Vector2D end = new Vector2D(p2.x, p2.y);
                        Vector2D sol = start.add(end.subtract(start).normalize().scale(distance));
                        path.lineTo((int)sol.getX(), (int)sol.getY());
                        pRoute = sol.toPoint();
                        outstate.fromPoint = pRoute;
                        outstate.anchor = new PointF((float)pRoute.x, (float)pRoute.y);
                        outstate.edge = NavigationManager.NavigationPath.get(eIndex);
                        break;
                    }
                    else
                    {
                        distance -= offset;
                        pRoute = p2;
                        path.lineTo((int)pRoute.x, (int)pRoute.y);
                        outstate.fromPoint = pRoute;
                        outstate.anchor = new PointF((float)pRoute.x, (float)pRoute.y);
                        outstate.edge = NavigationManager.NavigationPath.get(eIndex);
                    }
                }
            }
            return outstate;
        }
        catch (Exception ex)
        {
            PILocationUtil.writeExceptionInternal("BlueDot - MoveNavCPPbyD : " + ex.getMessage());
            return currentNode;
        }
    }


    /// <summary>
    /// MoveCPPbyD_onEdge :
    /// Move an amount on current Edge
    /// </summary>
    public static Positions.EdgeState moveOnEdgeByDistance(double distance, Positions.EdgeState outState)
    {
        try
        {
            distance = distance / PILocationSharedData.CurrentFloor.ScaleFactor;

            //search on current navigation edge
            Point pRoute = outState.fromPoint;
            Path path = new Path();
            path.moveTo(pRoute.x, pRoute.y);
            Point p2 = outState.edge.p2;

            double offset = 0;
            offset = Util2D.GetDistance2D(pRoute, p2);

            if (offset >= distance)
            {
                Vector2D start = new Vector2D(pRoute.x, pRoute.y);
                Vector2D end = new Vector2D(p2.x, p2.y);
                Vector2D sol = start.add(end.subtract(start).normalize().scale(distance));
                path.lineTo((int)sol.getX(), (int)sol.getY());
                pRoute = sol.toPoint();
                outState.fromPoint = pRoute;
                outState.anchor = new PointF((float)pRoute.x, (float)pRoute.y);
            }
            else
            {
                pRoute = p2;
                path.lineTo((int)pRoute.x, (int)pRoute.y);
                outState.fromPoint = pRoute;
                outState.anchor = new PointF((float)pRoute.x, (float)pRoute.y);
            }
            return outState;
        }
        catch (Exception ex)
        {
            PILocationUtil.writeExceptionInternal("BlueDot - MoveCPPbyD_onEdge : " + ex.getMessage());
            return currentNode;
        }
    }


    /// <summary>
    /// CheckErrorPath :
    /// check current situation and reset library 
    /// </summary>
    public static Positions.EdgeState checkErrorPath(Positions.EdgeState outstate, Positions.EdgeState nodeTobeImported)
    {
        try
        {
            //debug break point hook
            if (anchorPoint.x == 1722)
            {
                int y = anchorPoint.y;
            }

            //Initialize
            accurateSensorFlag = 0;
            currentEdgeId = -1;
            countD = 0;
            currentEdgeOrientation = 999;
            currentEdgeReverseOrientation = 999;

            //1. find sensor is accurate or not
            if (sensorStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM || sensorStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH)
                accurateSensorFlag = 1;

            int leftCount = 0;
            isSimulated = false;
            float _errorDetectDistance = errorDetectionDist / PILocationSharedData.CurrentFloor.ScaleFactor;
            //2.
            if (isNavigationPointBack(outstate))
            {
                floorId = 1;
                leftCount = 1;
                isSimulated = true;
            }
            else
            {
                //check validation
                validateErrors(outstate, _errorDetectDistance, accurateSensorFlag == 1);
            }

            //4. check correct position
            if (isSimulated)
            {

                if (accurateSensorFlag == 1 && leftCount != 0)
                {
                    countE = 1;
                    edgeProgress = (float)MainMapMatching.fallbackEdge.Orientation;
                    if (accuracy != 999 && isWithinHeadingRange(accuracy, edgeProgress))
                    {

                    }
                    else
                    {
                        countE = 0;
                        errorCount++;
                    }
                }

                errorCount++;
                if (errorCount >= errorCountLimit)
                {
                    errorThresholdReached = 1;
                    Point pointtobecalculated = MainMapMatching.findNewPoint(anchorPoint, PILocationSharedData.CurrentFloor.id, accuracy, sensorStatus, true, false, false);
                    Positions.EdgeState proposedstate = PositionUpdater.calculateOutdoorLocation(pointtobecalculated, PILocationSharedData.CurrentFloor);


                    //Add fall back location
                    if (!errorPathActive)
                    {
                        MainMapMatching.fallbackEdge = currentNode.edge;
                    }
                    errorPathActive = true;
                    PIDirectionsServiceDelegate handler = PIDirectionsService.sdkNavigationResponse; //create a temp copy, for thread safe
                    if (handler != null)
                    {
                        handler.onErrorPath(true);
                    }

                    return proposedstate;
                }
                else
                {
                    if (accurateSensorFlag == 1)
                    {
                        Positions.EdgeState propoedstate = new Positions.EdgeState();
                        if (headingMatched)
                        {
                            if (errorPathActive)
                                propoedstate = MainMapMatching.findNewProjectedPointOnEdge(anchorPoint, currentNode.edge);
                            else
                                propoedstate = moveAlongPathByDistance(averageSpeed);

                        }
                        else
                            propoedstate = currentNode;

                        errorPathActive = false;
                        PIDirectionsServiceDelegate handler = PIDirectionsService.sdkNavigationResponse; //create a temp copy, for thread safe
                        if (handler != null)
                        {
                            handler.onErrorPath(false);
                        }

                        //Add fall back location
                        if (!errorPathActive)
                        {
                            MainMapMatching.fallbackEdge = currentNode.edge;
                        }

                        return propoedstate;
                    }
                    else
                    {
                        errorPathActive = false;
                        PIDirectionsServiceDelegate handler = PIDirectionsService.sdkNavigationResponse; //create a temp copy, for thread safe
                        if (handler != null)
                        {
                            handler.onErrorPath(false);
                        }
                        //Add fall back location
                        if (!errorPathActive)
                        {
                            MainMapMatching.fallbackEdge = currentNode.edge;
                        }

                        return currentNode;

                    }
                }
            }

            else
            {
                if (errorPathActive && elevatorNear)
                {
                    outstate = nodeTobeImported;
                }

                errorPathActive = false;
                PIDirectionsServiceDelegate handler = PIDirectionsService.sdkNavigationResponse; //create a temp copy, for thread safe
                if (handler != null)
                {
                    handler.onErrorPath(false);
                }
                errorCount = 0;
                if (!errorPathActive)
                {
                    MainMapMatching.fallbackEdge = currentNode.edge;
                }
                return outstate;
            }

        }
        catch (Exception ex)
        {
            PILocationUtil.writeExceptionInternal("BlueDot - CheckErrorPath : " + ex.getMessage());
            errorPathActive = false;


            PIDirectionsServiceDelegate handler = PIDirectionsService.sdkNavigationResponse; //create a temp copy, for thread safe
            if (handler != null)
            {
                handler.onErrorPath(false);
            }

            //Add fall back location
            MainMapMatching.fallbackEdge = currentNode.edge;
        }

        return currentNode;
    }



    /// <summary>
    /// ErrorValidations :
    /// check whether the anchor point left the navigation path and match the heading against the nearby edges
    /// </summary>
    public static void validateErrors(Positions.EdgeState outstate, float errorDetectDistance, boolean accurateSensor)
    {
        try
        {
            //debug break point hook
            if (anchorPoint.x == 1434)
            {
                int y = anchorPoint.y;
            }

            Edge pRouteEdge = new Edge();
            Edge currentPointNavEdge;
            if (!errorPathActive)
            {
                int state = 0;
                for (Edge edge : NavigationManager.NavigationPath)
                    if (edge.id == currentNode.edge.id)
                        state = 1;

                if (state == 0)
                {
                    currentPointNavEdge = NavigationManager.NavigationPath.get(0);
                    MainMapMatching.fallbackEdge = NavigationManager.NavigationPath.get(0);
                }
                else
                    currentPointNavEdge = currentNode.edge;
            }
            else
            {
                currentPointNavEdge = MainMapMatching.fallbackEdge;
            }

            Positions.EdgeState stateObject = NavigationHelper.findPointOnCorrectPath(anchorPoint, currentPointNavEdge, NavigationManager.NavigationPath, errorDetectDistance);
            if (stateObject.visited)
            {
                isSimulated = false;
                errorCount = 0;
            }
            else
            {
                notOnPathFlag = 1;
                lastOffset = Util2D.GetDistance2D(NavigationManager.NavigationPath.get(NavigationManager.NavigationPath.size() - 1).p2, anchorPoint) * PILocationSharedData.CurrentFloor.ScaleFactor;
                if (Util2D.GetDistance2D(NavigationManager.NavigationPath.get(NavigationManager.NavigationPath.size() - 1).p2, anchorPoint) <= destinationRadius)
                {
                    endOfPathFlag = 0;
                    isSimulated = false;
                    errorCount = 0;
                }
                else
                {
                    endOfPathFlag = 1;
                    isSimulated = true;
                }

            }
            if (!isSimulated)
                return;

            PILocationSharedData.LastPointInvalid = true;
            Edge currentClosestEdge = MainMapMatching.getClosestEdge(anchorPoint, accuracy, sensorStatus, true);
            PILocationSharedData.LastPointInvalid = false;

            Positions.EdgeState edgeStart;
            Positions.EdgeState edgeEnd;
            if (currentClosestEdge != null)
            {
                closestEdgeId = currentClosestEdge.id;
                closestEdgeStart = currentClosestEdge.p1;
                closestEdgeEnd = currentClosestEdge.p2;
            }

            int c = 0;
            //1st
            edgeStart = NavigationHelper.findPointOnCorrectPath(currentClosestEdge.p1, currentPointNavEdge, NavigationManager.NavigationPath, 0);
            if (edgeStart.visited)
            {
                nextFloorId = 1;
                c = 1;
                endEdgeId = 0;
                outstate.fromPoint = currentClosestEdge.p1;
                outstate.anchor = new PointF(outstate.fromPoint);
                outstate.edge = edgeStart.edge;
                isSimulated = false;

            }
            else
            {
                nextFloorId = 0;
                //2nd
                edgeEnd = NavigationHelper.findPointOnCorrectPath(currentClosestEdge.p2, currentPointNavEdge, NavigationManager.NavigationPath, 0);

                if (edgeEnd.visited)
                {
                    endEdgeId = 1;
                    c = 2;
                    outstate.fromPoint = currentClosestEdge.p2;
                    outstate.anchor = new PointF(outstate.fromPoint);
                    outstate.edge = edgeEnd.edge;
                    isSimulated = false;

                }
                else
                {
                    endEdgeId = 0;

                }

            }


            if (!accurateSensor)
                return;


            edgeOrientation = (float)currentClosestEdge.Orientation;
            edgeReverseOrientation = (float)currentClosestEdge.ReverseOrientation;

            countB = 0;
            if (!isSimulated)
            {
                float matchingheading = 0;
                if (c == 1)
                {
                    matchingheading = (float)currentClosestEdge.Orientation;
                }
                else if (c == 2)
                {
                    matchingheading = (float)currentClosestEdge.ReverseOrientation;
                }



                if (accuracy != 999 && isWithinHeadingRange(accuracy, matchingheading))
                {
                    countB = 1;
                    errorCount++;
                    isSimulated = true;
                }

            }

            else // yes simulated
            {
                int flag = 0;

                countB = 0;
                if (accuracy != 999 && isWithinHeadingRange(accuracy, (float)currentClosestEdge.Orientation))
                {
                    flag = 1;
                }
                if (accuracy != 999 && isWithinHeadingRange(accuracy, (float)currentClosestEdge.ReverseOrientation))
                {
                    flag = 1;
                }

                if (flag == 1)
                {
                    countB = 1;
                    headingMatched = true;
                }
                else
                {
                    Edge pRouteEdgeD = errorPathActive ? currentNode.edge : MainMapMatching.fallbackEdge;
                    candidateCount = errorPathActive ? 1 : 0;
                    currentEdgeId = pRouteEdgeD.id;
                    currentEdgeOrientation = (float)pRouteEdgeD.Orientation;
                    currentEdgeReverseOrientation = (float)pRouteEdgeD.ReverseOrientation;

                    headingMatched = false;
                    if (accuracy != 999 && isWithinHeadingRange(accuracy, currentEdgeOrientation))
                    {
                        headingMatched = true;
                    }

                    if (errorPathActive && !headingMatched)
                    {
                        if (accuracy != 999 && isWithinHeadingRange(accuracy, currentEdgeReverseOrientation))
                        {
                            headingMatched = true;
                        }
                    }

                    countD = 0;
                    if (headingMatched)
                        countD = 1;
                }

            }



        }
        catch (Exception ex)
        {
            isSimulated = false;
            PILocationUtil.writeExceptionInternal("BlueDot - ErrorValidations : " + ex.getMessage());
        }
    }
}
