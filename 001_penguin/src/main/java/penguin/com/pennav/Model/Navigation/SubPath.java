/*
 * One leg of a shortest path on a single venue and floor, Gson-mapped: its index, edge count,
 * length, duration, the first and last SubPathNode and the EdgeRoute list. It is built either by
 * the full constructor or by the no-arg constructor plus chained with* setters. RouteData reads
 * its length and uses isOutdoorPath to tell outdoor legs from on-campus ones.
 */
package penguin.com.pennav.Model.Navigation;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import penguin.com.pennav.Model.GsonModel;
import penguin.com.pennav.Util.PILocationUtil;

public class SubPath extends GsonModel {

    @SerializedName("index")
    public int index;

    @SerializedName("venueID")
    public int venueID;

    @SerializedName("floorID")
    public int floorID;

    @SerializedName("edgesCount")
    public int edgesCount;

    @SerializedName("length")
    public double length;

    @SerializedName("firstNode")
    public SubPathNode firstNode;

    @SerializedName("lastNode")
    public SubPathNode lastNode;

    @SerializedName("duration")
    public double duration;

    @SerializedName("edges")
    public ArrayList<EdgeRoute> edges = new ArrayList<>();


    /**
     * duration and edges are not constructor arguments. duration stays 0 until setDuration or
     * withDuration, and edges stays an empty list until withEdges. edgesCount is stored as given
     * and is not checked against the edges list.
     */
    public SubPath(int index, int venueID, int floorID, int edgesCount, double length, SubPathNode firstNode, SubPathNode lastNode) {
        try {
            this.index = index;
            this.venueID = venueID;
            this.floorID = floorID;
            this.edgesCount = edgesCount;
            this.length = length;
            this.firstNode = firstNode;
            this.lastNode = lastNode;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("SubPath - Constructor : " + e.getMessage());
        }
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public SubPath withIndex(int index) {
        this.index = index;
        return this;
    }

    public SubPath withVenueID(int venueID) {
        this.venueID = venueID;
        return this;
    }

    public SubPath withFloorID(int floorID) {
        this.floorID = floorID;
        return this;
    }

    public SubPath withEdgesCount(int edgesCount) {
        this.edgesCount = edgesCount;
        return this;
    }

    public SubPath withDuration(double duration) {
        this.duration = duration;
        return this;
    }


    public SubPath withLength(double length) {
        this.length = length;
        return this;
    }

    public SubPath withFirstNode(SubPathNode firstNode) {
        this.firstNode = firstNode;
        return this;
    }

    public SubPath withLastNode(SubPathNode lastNode) {
        this.lastNode = lastNode;
        return this;
    }

    /**
     * Refills the existing list rather than storing the argument, so later changes to the caller's
     * list do not show here. A null argument throws after the list has been cleared.
     */
    public SubPath withEdges(ArrayList<EdgeRoute> edges) {
        this.edges.clear();
        this.edges.addAll(edges);
        return this;
    }


    /**
     * Leaves fields at defaults so Gson or a with* chain can fill them; edges is still an empty
     * list.
     */
    public SubPath() {

    }

    /**
     * Outdoor is decided only by floorID equal to -101, and venueID is not looked at.
     * RouteData.removeOffCampusSubPaths and getOnCampusLength rely on this test.
     */
    public boolean isOutdoorPath() {
        return floorID == -101;
    }

    @Override
    public String toString() {
        return "SubPath{" +
                "index=" + index +
                ", venueID=" + venueID +
                ", floorID=" + floorID +
                ", edgesCount=" + edgesCount +
                ", length=" + length +
                ", firstNode=" + firstNode +
                ", lastNode=" + lastNode +
                ", duration=" + duration +
                ", edges=" + edges +
                '}';
    }
}
