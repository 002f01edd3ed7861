/*
 * Bundles lists of venues and floors and flattens each list into a comma-terminated string of IDs.
 */
package penguin.com.pennav.Model.Data;

import java.util.ArrayList;

import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.Venue.Venue;

public class NearData {
    public ArrayList<Venue> venues;
    public ArrayList<Floor> floors;

    public NearData(ArrayList<Venue> venues, ArrayList<Floor> floors) {
        this.venues = venues;
        this.floors = floors;
    }

    public String getFloorsAsString() {
        String floor = "";
        for (Floor floorTmp : this.floors) {
            // Each floor adds "id_gateDistance,". For example, floors 5 (12.5) and 7 (-1) give
            // "5_12.5,7_-1.0,". An empty list gives an empty string, and a null list throws.
            floor += floorTmp.id + "_" + floorTmp.gateDistance + ",";
        }
        return floor;
    }

    public String getVenuesAsString() {
        String venue = "";
        for (Venue venueTmp : this.venues) {
            venue += venueTmp.ID + ",";
        }
        return venue;
    }
}
