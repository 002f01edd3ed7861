/*
 * Describes one leg of an active navigation: the ordered Edge list for a single venue and floor,
 * the leg's index, the total number of legs, the first edge of this leg and the edge that follows.
 * Fields start at sentinels: -1 for IDs and index, 0 for size, and an empty list and blank Edge
 * objects. The constructor and with* setters replace these only with non-null values, so
 * NavigationPath, FirstEdge and NextEdge stay non-null unless assigned directly.
 */
package penguin.com.pennav.Model.Navigation;

import java.util.ArrayList;

import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Util.PILocationUtil;

public class NavigationSubPath {
    public ArrayList<Edge> NavigationPath = new ArrayList<>();
    public int VenueID = -1;
    public int FloorID = -1;
    public int SubPathIndex = -1;
    public int SubPathsSize = 0;
    public Edge FirstEdge = new Edge();
    public Edge NextEdge = new Edge();

    /**
     * SubPathsSize is not a constructor argument; set it with withSubPathsSize, otherwise it stays
     * 0.
     */
    public NavigationSubPath(Edge firstEdge, ArrayList<Edge> navigationPath, int venueID, int floorID, int subPathIndex, Edge nextEdge) {
        try {
            if (firstEdge != null) this.FirstEdge = firstEdge;
            if (navigationPath != null) this.NavigationPath = navigationPath;
            this.VenueID = venueID;
            this.FloorID = floorID;
            this.SubPathIndex = subPathIndex;
            if (nextEdge != null) this.NextEdge = nextEdge;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("NavigationSubPath - Constructor : " + e.getMessage());
        }
    }

    /**
     * The given list is stored by reference rather than copied, so later changes by the caller
     * show up here. A null argument is ignored and keeps the current list.
     */
    public NavigationSubPath withNavigationPath(ArrayList<Edge> navigationPath) {
        if (navigationPath != null) this.NavigationPath = navigationPath;
        return this;
    }

    public NavigationSubPath withVenueID(int venueID) {
        this.VenueID = venueID;
        return this;
    }

    public NavigationSubPath withFloorID(int floorID) {
        this.FloorID = floorID;
        return this;
    }

    public NavigationSubPath withSubPathIndex(int subPathIndex) {
        this.SubPathIndex = subPathIndex;
        return this;
    }

    public NavigationSubPath withSubPathsSize(int subPathsSize) {
        this.SubPathsSize = subPathsSize;
        return this;
    }

    public NavigationSubPath withFirstEdge(Edge edge) {
        if (edge != null) this.FirstEdge = edge;
        return this;
    }

    public NavigationSubPath withNextEdge(Edge edge) {
        if (edge != null) this.NextEdge = edge;
        return this;
    }
}
