/*
 * Bundles one positioning result: the venue, floor and edge it falls on, the raw and map-matched
 * points, the GPS fix, accuracy, source, and nearby and routing data. The constructor picks the
 * final position. Usually it takes the matched point. For a default venue, outside simulation and
 * navigation mode and with outdoor map matching off, it instead projects the GPS fix onto the
 * shared default floor. The accessors then report whether a usable position exists and which
 * coordinates to use, preferring GPS when the location is marked off campus.
 */
package penguin.com.pennav.Model.PIPosition;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Pair;

import java.util.ArrayList;

import penguin.com.pennav.Model.Data.ConnectedData;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.NearData;
import penguin.com.pennav.Model.Data.NextRouteData;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Position.SimulationPositionsHandler;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class PILocation {

    public Venue venue;
    public Floor floor;
    public Edge edge;
    public PIPoint epPosition;
    public PIPoint position; // final position
    public float accuracy;
    public PICLocation gps;
    public boolean offCampus;
    public boolean outMapMatching;
    public NearData nearData;
    public NextRouteData nextRouteData;
    /**
     * Source stays None and SourceID stays -1 when the constructor throws before reaching the
     * source assignment.
     */
    public PILocationSharedEnum.PositionSource Source = PILocationSharedEnum.PositionSource.None;
    public int SourceID = -1;
    public ArrayList<ConnectedData> connectedData;
    private PIPoint matchingPoints;
    /**
     * Copied from the shared setting at construction, so later changes to that setting do not
     * affect this object.
     */
    private boolean enableMapMatchingOutdoorInCampus = false;

    public PILocation(Venue venue, Floor floor, Edge edge, PIPoint epPosition, PIPoint matchingPoints, PICLocation gps, float accuracy,
                      PILocationSharedEnum.PositionSource source, NearData nearData, NextRouteData nextRouteData, ArrayList<ConnectedData> connectedData) {
        try {

            this.venue = venue;
            this.floor = floor;
            this.edge = edge;
            this.epPosition = epPosition;
            this.matchingPoints = matchingPoints;

            this.enableMapMatchingOutdoorInCampus = PILocationSharedData.enableMapMatchingOutdoorInCampus;

            // The matched point is kept whenever any of these tests holds. Only a non-simulated,
            // non-navigation scan in a default venue with a GPS fix and outdoor matching off falls
            // through to the GPS projection. If venue is null and the earlier tests are all false,
            // the dereference throws, the catch logs it, and position and every field assigned
            // after it keep their defaults.
            if (SimulationPositionsHandler.Simulator_Scan || this.enableMapMatchingOutdoorInCampus
                    || PILocationSharedData.CurrenPositionScanMode.equals(PILocationSharedEnum.PositionScanMode.Navigation)
                    || !venue.isDefault || gps == null) {

                this.position = matchingPoints;

            } else {

                // create final position for default places

                PICLocation c = new PICLocation(gps.longitude, gps.latitude);
                Point p = PILocationSharedData.DefaultFloor.ConvertToXYLocation(gps.longitude, gps.latitude);
                PointF pF = PILocationSharedData.DefaultFloor.ConvertToXYLocationFloat(gps.longitude, gps.latitude);

                // Both coordinate slots share the single PICLocation built from the fix, alongside
                // integer and float pixel positions on the default floor.
                this.position = new PIPoint(p, c, pF, c);

            }

            this.accuracy = accuracy;
            this.nearData = nearData;
            this.nextRouteData = nextRouteData;
            this.Source = source;
            // Stores the enum ordinal, so the number depends on the declaration order of
            // PositionSource; a null source throws here and leaves the remaining fields unset.
            this.SourceID = source.ordinal();
            this.gps = gps;
            // Both flags start false here and can only be raised by code holding this object;
            // offCampus switches getCoordinatePoints to the GPS fix.
            this.offCampus = false;
            this.outMapMatching = false;
            this.connectedData = connectedData;

        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("PILocation - Constructor : " + Ex.getMessage());
        }
    }

    private boolean checkGpsPoints() {
        // A longitude of exactly 0 counts as having no fix.
        return gps != null && gps.longitude != 0;
    }

    /**
     * Returns [latitude, longitude], or an empty list when gps is null; unlike checkGpsPoints, a
     * zero longitude is still included.
     */
    public ArrayList<Double> gpsPoints() {
        ArrayList<Double> arr = new ArrayList<>();
        // if GPS is valid then add to position [lat,lng]
        if (gps != null) {
            arr.add(gps.latitude);
            arr.add(gps.longitude);
        }
        return arr;
    }

    @Override
    public String toString() {
        return "PILocation{" +
                "venue=" + venue +
                ", floor=" + floor +
                ", edge=" + edge +
                ", epPosition=" + epPosition +
                ", position=" + position +
                ", accuracy=" + accuracy +
                ", gps=" + gps +
                ", offCampus=" + offCampus +
                ", outMapMatching=" + outMapMatching +
                ", nearData=" + nearData +
                ", nextRouteData=" + nextRouteData +
                ", Source=" + Source +
                ", SourceID=" + SourceID +
                '}';
    }

    public boolean isEnableMapMatchingOutdoorInCampus() {
        return enableMapMatchingOutdoorInCampus;
    }

    public PIPoint getMatchingPoints() {
        return matchingPoints;
    }

    public boolean checkPositionNullability() {
        // True only when a float coordinate exists with a non-zero longitude; getCoordinatePoints
        // depends on this for its non-GPS branch.
        return position != null && position.floatCoordinate != null && position.floatCoordinate.longitude != 0;
    }

    /**
     * Returns (longitude, latitude), the reverse order of gpsPoints. Example: with offCampus true
     * and gps longitude 10.5, latitude 20.25 it gives (10.5, 20.25). If the gps longitude is 0, or
     * offCampus is false, it reads position's float coordinate instead, which must then be
     * non-null.
     */
    public Pair<Double, Double> getCoordinatePoints() {

        double lng = 0, lat = 0;

        // validate that offcampus - gps considered is not null
        if (offCampus && checkGpsPoints()) {
            lng = gps.longitude;
            lat = gps.latitude;
        } else {
            lng = position.floatCoordinate.longitude;
            lat = position.floatCoordinate.latitude;
        }

        return new Pair<>(lng, lat);
    }

    public boolean isFloorDefault() {
        // Returns false for a null floor, so callers need no separate null check.
        return this.floor != null && this.floor.isDefault;
    }

}
