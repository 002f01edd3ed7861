/*
 * Lists the map layer kinds, from Overlay to LocationIndicator, and pairs each with a fixed string
 * key that getTypeKey returns.
 */
package penguin.com.pennav.renderer.mapbox.enums;

public enum LayerType {

        Overlay("overlay"),
        CampusPolygon("campusPolygon"),
        VenuePolygon("venuePolygon"),
        Floor("floor"),
        PoiPolygon("poiPolygon"),
        Model("model"),

        LineCasing("lineCasing"),
        WalkedPathStartPoint("walkedPathStartPoint"),
        Line("line"),
        Arrow("arrow"),
        Node("node"),
        Poi("poi"),
        HighPriorityPlace("highPriorityPlace"),
        Landmark("landmark"),
        Venue("venue"),
        Campus("campus"),
        PathNode("pathNode"),
        HigherPriorityPlace("higherPriorityPlace"),
        LocationIndicator("locationIndicator"),
    ;
        private String typeKey = "";

        /**
         * Each key is its constant's name with a lowercase first letter, for example PoiPolygon
         * gives "poiPolygon".
         */
        LayerType(String value){this.typeKey = value;}

        public String getTypeKey(){return typeKey;}

}
