package app.bluedot;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.Util2D;
import penguin.com.pennav.Util.enums.EdgeType;

// Static state and helpers that check edge connectivity, heading direction and
// backtracking during blue dot navigation.
public class BlueDotNavigator {
    public static Context context;

    public static BlueDotData.EdgeState currentNode = new BlueDotData.EdgeState();
    public static BlueDotData.EdgeState currentLocation = new BlueDotData.EdgeState();

    public static Point anchorPoint;
    public static ArrayList<BlueDotData.EdgeState> recentStates = new ArrayList<>();

    public static int bestDistance = 999;
    public static int bestAccuracy = 999;

    public static int currentHeading = 999;

    public static int logStepCode = 0;
    public static int turnCount = 0;
    public static int branchFlag = 0;
    public static int errorCount2 = 0;

    public static boolean firstCalculation = true;
    public static boolean freeStyle = true;

    static int backtrackDetected = 0;
    static int backStartEdgeId = -1;
    static int backEndEdgeId = -1;
    static double Distance1 = 0.0, Distance2 = 0.0;

    public static boolean isNavigationPointBack(BlueDotData.EdgeState e) {
        boolean result = false;

        try {
            BlueDotData.EdgeState n = new BlueDotData.EdgeState(); // current node edge state
            boolean nf = false;
            for (Edge edge : NavigationManager.NavigationPath) {
                if (edge.id == currentNode.edge.id) {
                    n.edge = edge;
                    nf = true;
                    break;
                }
            }
            if (!nf) {
                n.edge = currentNode.edge;
            }

            // edge-node ortak doğrudaki indeksleri bulalim
            int currentNodeIndex = -1, currentLocationIndex = -1;
            for (int i = 0; i < NavigationManager.NavigationPath.size(); i++) {
                int id = NavigationManager.NavigationPath.get(i).id;
                if (id == currentNode.edge.id)
                    currentNodeIndex = i;
                if (id == currentLocation.edge.id)
                    currentLocationIndex = i;
            }

            if (currentNodeIndex == -1 || currentLocationIndex == -1) {
                return false;
            }

            if (currentLocationIndex < currentNodeIndex) {
                result = true;
            }

            if (currentLocationIndex == currentNodeIndex) {
                // atanan node ile e arasındaki mesafe
                double d1 = Util2D.GetDistance2D(n.edge.p2, currentNode.fromPoint) *
                        PILocationSharedData.CurrentFloor.ScaleFactor;
                double d2 = Util2D.GetDistance2D(n.edge.p2, e.fromPoint) *
                        PILocationSharedData.CurrentFloor.ScaleFactor;

                if (d2 > d1) {
                    Distance1 = d1;
                    Distance2 = d2;
                    result = true;
                    backtrackDetected = 1;
                }

            }


            if (result) {
                backStartEdgeId = NavigationManager.NavigationPath.get(currentNodeIndex).id;
                backEndEdgeId = NavigationManager.NavigationPath.get(currentLocationIndex).id;
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - isNavigationPointBack : " + ex.getMessage());
            result = false;
        }

        return result;
    }

    public static Point getHeadingVectorPoint(Point point, ArrayList<Float> floats, double distance) {
        Point result = null;

        try {
            double radyan = 0;
            float newX = point.x;
            float newY = point.y;
            distance = distance / PILocationSharedData.CurrentFloor.ScaleFactor;
            if (floats.size() > 0)
                distance = distance / floats.size();

            for (float angle : floats) {
                radyan = angle * (Math.PI / 180);
                newX += (float) (distance * Math.cos(radyan));
                newY += (float) (distance * Math.sin(radyan));
            }

            point.x = (int) newX;
            point.y = (int) newY;

            result = point;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - GetHeadingVectorPoint : " + ex.getMessage());
            result = null;
        }

        return result;
    }

    public static boolean isConnectedEdge(Edge edge1, Edge edge2) {
        boolean result = false;

        try {
            if ((edge1.p1.x == edge2.p1.x && edge1.p1.y == edge2.p1.y)) {
                return true;
            }

            if ((edge1.p1.x == edge2.p2.x && edge1.p1.y == edge2.p2.y)) {
                return true;
            } else if ((edge1.p2.x == edge2.p1.x && edge1.p2.y == edge2.p1.y)) {
                return true;
            } else if ((edge1.p2.x == edge2.p2.x && edge1.p2.y == edge2.p2.y)) {
                return true;
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - ConnectedEdge : " + ex.getMessage());
            result = false;
        }

        return result;
    }

    public static boolean isSameEdge() {
        boolean result = false;

        try {
            result = true;
            int last_edge = recentStates.get(0).edge.id;
            for (int i = 1; i < recentStates.size(); i++) {
                if (last_edge != recentStates.get(i).edge.id) {
                    result = false;
                    break;
                }
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - isSameEdge : " + ex.getMessage());
            result = false;
        }

        return result;
    }

    public static boolean edgesOnSameDirection() {
        boolean result = false;

        try {
            result = true;

            Edge last_edge = recentStates.get(0).edge;
            for (int i = 1; i < recentStates.size(); i++) {
                Edge edge = recentStates.get(i).edge;
                if (!((last_edge.Orientation == edge.Orientation || edge.ReverseOrientation == last_edge.Orientation) ||
                        (last_edge.ReverseOrientation == edge.Orientation || edge.ReverseOrientation == last_edge.ReverseOrientation))) {
                    result = false;
                    break;
                }
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - EdgesOnSameDirection : " + ex.getMessage());
            result = false;
        }

        return result;
    }

    public static boolean isOtherConnectedEdges() {
        boolean result = false;

        try {
            // başlangıc ve bitiş noktasını bul // for x (0-i)
            ArrayList<Point> pl = new ArrayList<Point>();
            Edge edge = recentStates.get(0).edge;
            for (int i = 1; i < recentStates.size(); i++) {
                Edge nextEdge = recentStates.get(i).edge;
                if (edge.p1.x == nextEdge.p1.x && edge.p1.y == nextEdge.p1.y) {
                    pl.add(edge.p1);
                } else if (edge.p1.x == nextEdge.p2.x && edge.p1.y == nextEdge.p2.y) {
                    pl.add(edge.p1);
                }

                if (edge.p2.x == nextEdge.p1.x && edge.p2.y == nextEdge.p1.y) {
                    pl.add(edge.p2);
                } else if (edge.p2.x == nextEdge.p2.x && edge.p2.y == nextEdge.p2.y) {
                    pl.add(edge.p2);
                }

                edge = nextEdge;
            }

            if (pl.size() <= 0) {
                return false;
            }

            ArrayList<Edge> floorEdges = getFloorEdges(PILocationSharedData.CurrentFloor.id);

            for (BlueDotData.EdgeState edgeState : recentStates) {
                for (Edge item : floorEdges) {
                    if (item.id == edgeState.edge.id) {
                        floorEdges.remove(item);
                        break;
                    }
                }
            }

            for (Point point : pl) {
                for (Edge item : floorEdges) {
                    if (item.p1.x == point.x && item.p1.y == point.y) {
                        return true;
                    } else if (item.p2.x == point.x && item.p2.y == point.y) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - isOtherConnectedEdges : " + ex.getMessage());
            result = false;
        }

        return result;
    }

    public static ArrayList<Edge> getFloorEdges(int id) {
        ArrayList<Edge> r = new ArrayList<Edge>();

        try {
            for (Edge e : PILocationSharedData.AllEdges) {
                if (e.floorId == id && e.type.equals(EdgeType.normal)) {
                    r.add(e);
                }
            }

        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - GetFloorEdges : " + ex.getMessage());
            r = new ArrayList<Edge>();
        }

        return r;
    }

    public static void calculateHeading() {
        try {
            logStepCode = 0;
            turnCount = 0;
            branchFlag = 0;
            errorCount2 = 0;

            bestDistance = bestAccuracy;

            if (recentStates.size() > 2) {
                currentHeading = Util2D.GetHeadingOrientation(recentStates.get(recentStates.size() - 2).fromPoint, recentStates.get(recentStates.size() - 1).fromPoint);

                if (currentHeading == 999) {
                    freeStyle = false;
                    errorCount2 = 1;
                    bestAccuracy = bestDistance;
                    return;
                }

                if (isSameEdge()) {

                    if (bestDistance == currentHeading) {
                        freeStyle = true;
                    } else {
                        freeStyle = false;
                    }

                } else {
                    logStepCode = 1;
                    // kenarlar farklı ise; aynı yönde mi değil mi kontrolu yap (olması gerekiyor)
                    // sonuc negatif ise; sarsıntı olmuştur, kafa karıştırma
                    if (!edgesOnSameDirection()) {
                        turnCount = 1;
                        freeStyle = false;
                    } else // kenarlar aynı yönde ise

                    if (isOtherConnectedEdges()) {
                        branchFlag = 1;
                        freeStyle = false;
                    } else {

                        if (bestDistance == currentHeading) {
                            freeStyle = true;
                        } else {
                            freeStyle = false;
                        }

                    }
                }
            } else {
                freeStyle = false;
            }

            if (ErrorSettings.GetEpTask.allowRetry) {
                freeStyle = false;
            }

            if (firstCalculation) {
                freeStyle = false;
                firstCalculation = false;
            }

            bestAccuracy = currentHeading;

        } catch (Exception ex) {
            freeStyle = false;
            PILocationUtil.writeExceptionInternal("BlueDot - CalculateHeading : " + ex.getMessage());
        }
    }


    public static boolean isWithinHeadingRange(float heading, float targetHeading) {
        float headingRangeDegrees = 60.0f; // Adjust this value to set the desired range for heading

        if (targetHeading >= -90 && targetHeading <= 90) {
            // Target is in the range [-90, 90]
            return heading >= (targetHeading - headingRangeDegrees) && heading <= (targetHeading + headingRangeDegrees);
        } else if (targetHeading > 90) {
            // Target is above 90
            return (heading >= 0 && heading >= (targetHeading - headingRangeDegrees) && heading <= (targetHeading + headingRangeDegrees)) ||
                    (heading <= 0 && heading >= -180 && heading <= (targetHeading + headingRangeDegrees - 360));
        } else if (targetHeading <= -90) {
            // Target is at or below -90
            return (heading <= 0 && heading >= (targetHeading - headingRangeDegrees) && heading <= (targetHeading + headingRangeDegrees)) ||
                    (heading >= 0 && heading <= 180 && heading >= (targetHeading - headingRangeDegrees + 360));
        }

        return false;
    }


}
