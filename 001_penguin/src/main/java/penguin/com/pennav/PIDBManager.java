/*
 * Keeps a static, lazily filled in-memory cache in front of DatabaseManager, VenueHelper and
 * FloorUtil for the default venue, default floor, venue and floor lists and the full edge list.
 * Each cached getter loads its data on the first call that finds the field null and then serves
 * the same objects from memory. Venue and floor lists are queried once per GroundLayerType and
 * kept in parallel fields. Edge lookups by venue, floor or ID, change nodes and matching edges go
 * straight to the database on every call. Getters catch any exception, log it through
 * PILocationUtil and return null (or -1), and clearCache resets the cache so later calls reload.
 */
package penguin.com.pennav;

import app.venue.VenueHelper;
import app.venue.FloorUtil;

import app.database.DatabaseManager;

import android.content.Context;

import java.util.ArrayList;

import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.Navigation.Node;
import penguin.com.pennav.Model.Navigation.SubPathNode;
import penguin.com.pennav.Model.NodeConnectionData;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.enums.GroundLayerType;

public class PIDBManager {

    /**
     * Null means not loaded yet or cleared by clearCache; getDefaultVenue and getDefaultFloor fill
     * them on demand.
     */
    static Venue defaultVenue;
    static Floor defaultFloor;

    /**
     * All three venue lists are set together by fillCacheVenues, but only this one is checked for
     * null, so it acts as the signal to refill the two filtered lists as well.
     */
    static ArrayList<Venue> venues;
    static ArrayList<Venue> venuesForeGround;
    static ArrayList<Venue> venuesUnderGround;

    /**
     * Same scheme as the venue lists: floors is the null check and the other two are refilled with
     * it.
     */
    static ArrayList<Floor> floors;
    static ArrayList<Floor> floorsForeGround;
    static ArrayList<Floor> floorsUnderGround;

    /**
     * Holds the full edge set only; the edge lookups below read the database directly and never
     * touch this field.
     */
    static ArrayList<Edge> edges;


    public static Venue getDefaultVenue() {

        try {

            // If the database lookup itself returns null, nothing is cached and the next call
            // queries again.
            if (defaultVenue == null) {

                defaultVenue = VenueHelper.getDefaultVenueFromDb();
            }

            return defaultVenue;

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getDefaultVenue : " + ex.getMessage());

            return null;
        }

    }

    public static Floor getDefaultFloor() {

        try {

            // The current floor from FloorUtil is cached on first use and stays fixed until
            // clearCache runs, even if FloorUtil would later report a different floor.
            if (defaultFloor == null) {

                defaultFloor = FloorUtil.getCurrentFloor();
            }

            return defaultFloor;

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getDefaultFloor : " + ex.getMessage());

            return null;
        }


    }

    /**
     * Runs three separate queries, one per layer type; assigning venues first makes later null
     * checks treat the cache as filled.
     */
    private static void fillCacheVenues() {

        venues = DatabaseManager.getAllVenues(GroundLayerType.all);

        venuesForeGround = DatabaseManager.getAllVenues(GroundLayerType.foreGround);

        venuesUnderGround = DatabaseManager.getAllVenues(GroundLayerType.underGround);

    }

    public static ArrayList<Venue> getVenues(GroundLayerType groundLayerType) {

        try {

            if (venues == null) {

                fillCacheVenues();
            }

            // A null groundLayerType makes the switch throw NullPointerException, which the catch
            // below logs before returning null.
            switch (groundLayerType) {

                case all:
                    return venues;

                case foreGround:
                    return venuesForeGround;

                case underGround:
                    return venuesUnderGround;

                default:
                    return venues;
            }

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getVenues : " + ex.getMessage());

            return null;
        }

    }

    /**
     * Linear scan of the full cached list; returns the first venue whose ID matches, or null when
     * none does.
     */
    public static Venue getVenueByID(int venueId) {

        try {

            if (venues == null) {

                fillCacheVenues();
            }

            for (Venue venue : venues) {

                if (venue.ID == venueId) {

                    return venue;
                }
            }

            return null;

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getVenueByID : " + ex.getMessage());

            return null;
        }

    }

    /**
     * Matches on the floor's id and returns that floor's VenueID, for example floorId 5 on a floor
     * with VenueID 2 gives 2. Returns -1 both when no floor matches and when an exception is
     * caught.
     */
    public static int getVenueIdByFloorId(int floorId) {

        try {

            if (floors == null) {

                fillCacheFloors();
            }

            for (Floor floor : floors) {

                if (floor.id == floorId) {

                    return floor.VenueID;
                }
            }

            return -1;

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getVenueByID : " + ex.getMessage());

            return -1;
        }

    }

    private static void fillCacheFloors() {

        floors = DatabaseManager.getAllFloors(GroundLayerType.all);

        floorsForeGround = DatabaseManager.getAllFloors(GroundLayerType.foreGround);

        floorsUnderGround = DatabaseManager.getAllFloors(GroundLayerType.underGround);

    }

    public static ArrayList<Floor> getFloors(GroundLayerType groundLayerType) {

        try {

            if (floors == null) {

                fillCacheFloors();
            }

            switch (groundLayerType) {

                case all:
                    return floors;

                case foreGround:
                    return floorsForeGround;

                case underGround:
                    return floorsUnderGround;

                default:
                    return floors;
            }

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getFloors : " + ex.getMessage());

            return null;
        }

    }

    /**
     * Builds a new list on each call holding the cached Floor objects whose VenueID matches, so an
     * unknown venue yields an empty list rather than null.
     */
    public static ArrayList<Floor> getFloorsByVenueID(int venueId) {

        try {

            if (floors == null) {

                fillCacheFloors();
            }

            ArrayList<Floor> venuesToReturn = new ArrayList<Floor>();


            for (Floor floor : floors) {

                if (floor.VenueID == venueId) {

                    venuesToReturn.add(floor);
                }
            }

            return venuesToReturn;

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getVenueByID : " + ex.getMessage());

            return null;
        }

    }

    /**
     * Returns the first cached floor with a matching id, or null when none matches.
     */
    public static Floor getFloorByID(int floorId) {

        try {

            if (floors == null) {

                fillCacheFloors();
            }

            for (Floor floor : floors) {

                if (floor.id == floorId) {

                    return floor;
                }
            }

            return null;

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getVenueByID : " + ex.getMessage());

            return null;
        }

    }

    /**
     * Loads every edge once and returns the same cached list on later calls until clearCache runs.
     */
    public static ArrayList<Edge> getEdges() {

        try {

            if (edges == null) {

                edges = DatabaseManager.getAllEdges();
            }

            return edges;

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getEdges : " + ex.getMessage());

            return null;
        }

    }

    /**
     * Not cached, so every call queries DatabaseManager again.
     */
    public static ArrayList<Edge> getEdgesByVenueID(int venueID) {

        try {

            return DatabaseManager.getEdgesByVenue(venueID);


        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getEdgesByVenueID : " + ex.getMessage());

            return null;
        }

    }

    /**
     * Not cached; passes the floor ID to DatabaseManager.getNormalEdges on each call.
     */
    public static ArrayList<Edge> getEdgesByFloorID(int floorID) {

        try {

            return DatabaseManager.getNormalEdges(floorID);


        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getEdgesByVenueID : " + ex.getMessage());

            return null;
        }

    }

    public static Edge getEdgeByID(int edgeID) {

        try {

            return DatabaseManager.getEdgeById(edgeID);


        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getEdgeByID : " + ex.getMessage());

            return null;
        }

    }

    /**
     * Passes both edge IDs and the same-venue flag through unchanged and returns the database
     * result as is.
     */
    public static ArrayList<Node> getChangeNodes(int edgeID_1, int edgeID_2, boolean isBothInSameVenue) {


        try {

            return DatabaseManager.getChangeNodes(edgeID_1, edgeID_2, isBothInSameVenue);


        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getChangeNodes : " + ex.getMessage());

            return null;
        }

    }

    /**
     * Forwards the node and index i unchanged to DatabaseManager.getMatchingEdge.
     */
    public static NodeConnectionData getMatchingEdge(SubPathNode node, int i) {

        try {


            return DatabaseManager.getMatchingEdge(node, i);

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIDBManager - getChangeNodes : " + ex.getMessage());

            return null;
        }

    }

    /**
     * Empties the in-memory cache before clearing the database, so later getters reload instead of
     * returning cached objects. Unlike the getters, any exception here is not caught.
     */
    public static boolean clearAll(final Context context) {

        PIDBManager.clearCache();

        return DatabaseManager.clearAll(context);

    }

    /**
     * The filtered venue and floor lists are not reset here, but they are reloaded with venues and
     * floors on the next access because those two fields are null.
     */
    public static void clearCache() {

        defaultVenue = null;

        defaultFloor = null;

        venues = null;

        floors = null;

        edges = null;

    }

}
