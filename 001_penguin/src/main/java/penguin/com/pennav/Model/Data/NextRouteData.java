/*
 * Pairs a venue with a floor and renders them as "venueID,floorID". If either field is null,
 * getString throws.
 */
package penguin.com.pennav.Model.Data;

import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.Venue.Venue;

public class NextRouteData {
    public NextRouteData(Venue venue, Floor floor) {
        this.venue = venue;
        this.floor = floor;
    }

    public Venue venue;
    public Floor floor;

    public String getString(){
        return venue.ID + "," + floor.id;
    }
}
