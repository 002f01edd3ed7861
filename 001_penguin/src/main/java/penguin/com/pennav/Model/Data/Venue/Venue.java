/*
 * Holds one venue's record, which is filled through public fields and the setters below.
 * setPolygonPoints turns a "#"-separated list of "x,y" pairs into a closed ring of coordinates.
 * setCenterPoint turns a single "x,y" pair into a coordinate. getMapLevel picks the ground layer
 * from isUnderground. isCampus compares this venue's ID with the default venue from PIDBManager.
 */
package penguin.com.pennav.Model.Data.Venue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import penguin.com.pennav.Database.Tables.ThreeDimensionalModel;
import penguin.com.pennav.Model.VenueGateNode;
import penguin.com.pennav.PIDBManager;
import penguin.com.pennav.Util.enums.GroundLayerType;

public class Venue {
    public int ID;
    public boolean isDefault;
    public int campusId;
    public String Name;
    public String strPolygonPoints;
    public int extrusionHeight;
    public ThreeDimensionalModel threeDModel;
    public boolean isUnderground;
    public boolean isMix;
    public boolean isBLE;
    public boolean isWifi;
    public boolean isParking;
    public ArrayList<double[]> polygonPoints = new ArrayList<>();
    public double[] centerPoint = null;
    public ArrayList<VenueGateNode> listGateNodes = new ArrayList<>();
    public ArrayList<VenueGateNode> listAllGateNodes = new ArrayList<>();
    public List<Integer> connectedVenueIds = new ArrayList<>();
    public int updateStatus;
    /**
     * Static, so every Venue shares one VenueSettings instance.
     */
    public static VenueSettings settings = new VenueSettings();

    /**
     * Replaces the list rather than adding to it. Each token must hold at least two
     * comma-separated numbers, or a parse or index exception escapes. For example, "1,2#3,4#5,6"
     * gives four entries, and the last entry is the same array object as the first.
     */
    public void setPolygonPoints(String strPolygonPoints) {
        polygonPoints = new ArrayList<>();
        for (String strPoint : strPolygonPoints.split("#")) {
            String[] coordinates = strPoint.split(",");
            double[] points = new double[2];
            points[0] = Double.parseDouble(coordinates[0]);
            points[1] = Double.parseDouble(coordinates[1]);
            polygonPoints.add(points);
        }
        // Close the ring by repeating the first point
        if (polygonPoints.size() > 1) {
            polygonPoints.add(polygonPoints.get(0));
        }
    }

    public void setCenterPoint(String strCenterPoint) {
        String[] coordinates = strCenterPoint.split(",");
        double x = Double.parseDouble(coordinates[0]);
        double y = Double.parseDouble(coordinates[1]);
        centerPoint = new double[]{x, y};
    }

    public GroundLayerType getMapLevel() {
        return isUnderground ? GroundLayerType.underGround : GroundLayerType.foreGround;
    }

    public String getName() {
        return Name;
    }

    /**
     * Throws NullPointerException when no default venue is returned, rather than answering false.
     */
    public boolean isCampus() {
        return Objects.requireNonNull(PIDBManager.getDefaultVenue()).ID == ID;
    }

}
