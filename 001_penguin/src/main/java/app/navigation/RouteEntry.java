/*
 * Links a start, end and via node and serializes them with the id and reversed flag into
 * '#'-separated sections.
 */
package app.navigation;

public class RouteEntry {
    public int id;
    public PathNode fromNode;
    public PathNode toNode;
    public PathNode viaNode;

    public boolean reversed;
    public boolean campusEdge;


    public RouteEntry() {
        reversed = false;
    }

    public String serialize() {

        try {

            // A missing node becomes five -1 fields, matching PathNode's five fields, so every
            // output keeps five sections.
            String fromNodeSerialize = (fromNode == null) ? "-1,-1,-1,-1,-1" : fromNode.serialize();
            String toNodeSerialize = (toNode == null) ? "-1,-1,-1,-1,-1" : toNode.serialize();
            String viaNodeSerialize = (viaNode == null) ? "-1,-1,-1,-1,-1" : viaNode.serialize();

            return id + "#" + (reversed ? "1" : "0") + "#" + fromNodeSerialize + "#" + toNodeSerialize + "#" + viaNodeSerialize;

        } catch (Exception ex) {

        }

        return "";
    }

}
