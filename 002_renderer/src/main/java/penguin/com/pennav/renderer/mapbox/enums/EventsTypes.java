/*
 * Lists event categories, from None to SHARED_LOCATION, and pairs each with a fixed string key
 * that getTypeKey returns.
 */
package penguin.com.pennav.renderer.mapbox.enums;

public enum EventsTypes {

        None("none"),
        Parking("ParkingID"),
        POI("poiID"),
        VENUE("venueID"),
        CAMPUS("campusID"),

        MARKER("markerID"),

        Location("locationID"),

        SHARED_LOCATION("sharedLocationID"),
    ;
        /**
         * Every constant passes a key to the constructor, so this empty default is always
         * overwritten.
         */
        private String typeKey = "";

        EventsTypes(String value){
            this.typeKey = value;
        }

        public String getTypeKey(){return typeKey;}



}
