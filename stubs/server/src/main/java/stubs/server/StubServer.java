// Stands in for the SDK maker's data server and position engine (not to be had here), answering from campus.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the SDK maker's servers, which can't be had here: the data server ({@code DataAPI.svc},
 * {@code SimulationAPI.svc}, {@code LogAPI.svc}, {@code PathAPI.svc}, {@code path/trip}) and the position engine
 * ({@code PEService.svc}). Everything it answers comes from the one data file beside it ({@code campus.json}) and
 * from the request: rows changed after {@code LastUpdateDate}, positions computed from the scanned beacons, shortest
 * paths found over the file's edges. The service names in the URL are free: give the SDK
 * {@code http://127.0.0.1:<port>} and any service names. Data-server calls need {@code Authorization: Bearer <apiToken>}.
 */
public class StubServer {
    private static final Pattern MAP = Pattern.compile(".*/maps/(\\d+)\\.geojson");
    private static final Pattern ROUTE = Pattern.compile(".*/(?:(DataAPI|PEService|LogAPI|SimulationAPI|PathAPI)\\.svc/(\\w+)|(path)/(trip))");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter US = DateTimeFormatter.ofPattern("M/d/yyyy hh:mm:ss a", Locale.US);
    private static final double TRUSTED_FLOOR_SHARE = 0.75; // signal share of the chosen floor above which its floor is trusted
    private static final double LANDMARK_METERS = 10;
    private static final int KEPT = 1000;

    private final int port;
    private final JsonObject campus;
    private final Map<Integer, JsonObject> venues = new LinkedHashMap<>(), floors = new LinkedHashMap<>(), edges = new LinkedHashMap<>(), pois = new LinkedHashMap<>();
    private final Map<String, JsonObject> nodes = new LinkedHashMap<>(), beacons = new LinkedHashMap<>();
    private final Map<String, Deque<String>> received = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    /** A point on a floor: a node of the file or a trip's start or end. */
    private record Pt(String key, int floor, double x, double y, String type, String description) { }

    /** One edge walked from one point to another. */
    private record Leg(JsonObject edge, Pt from, Pt to, double meters) { }

    /** Where a trip starts or ends: the point, the edge it lies on and the POI it names, if any. */
    private record Anchor(Pt pt, JsonObject edge, JsonObject poi) { }

    public StubServer(int port) {
        this.port = port;
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("campus.json"), StandardCharsets.UTF_8)) {
            campus = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        index("venues", venues);
        index("floors", floors);
        index("edges", edges);
        index("pois", pois);
        for (JsonElement e : campus.getAsJsonArray("nodes")) nodes.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : campus.getAsJsonArray("beacons")) {
            JsonObject b = e.getAsJsonObject();
            beacons.put(num(b, "major") + "" + num(b, "minor"), b); // the label the SDK sends: major and minor, no separator
        }
    }

    /** Starts serving on 127.0.0.1 and returns the port (a free one when constructed with 0). */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The bodies received for one method (e.g. "getEP", "GetVenues", "LogSDKEpResponse", "trip"), oldest first; the last 1000. */
    public List<String> received(String method) {
        Deque<String> bodies = received.computeIfAbsent(method, k -> new ArrayDeque<>());
        synchronized (bodies) {
            return new ArrayList<>(bodies);
        }
    }

    /** The last body received for one method, or null. */
    public String lastReceived(String method) {
        List<String> bodies = received(method);
        return bodies.isEmpty() ? null : bodies.get(bodies.size() - 1);
    }

    /** The token the data-server calls must carry. */
    public String apiToken() {
        return str(campus, "apiToken");
    }

    public static void main(String[] args) throws IOException {
        int port = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("StubServer: data server and position engine on http://127.0.0.1:" + port + " (any service names)");
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = ROUTE.matcher(ex.getRequestURI().getPath());
        Matcher map = MAP.matcher(ex.getRequestURI().getPath());
        int code = 200;
        JsonElement reply;
        try {
            if (map.matches() && floors.containsKey(Integer.parseInt(map.group(1)))) {
                reply = floorMap(floors.get(Integer.parseInt(map.group(1))));
            } else if (!m.matches()) {
                code = 404;
                reply = error("No endpoint " + ex.getRequestURI().getPath());
            } else {
                String service = m.group(1) != null ? m.group(1) : m.group(3);
                String method = m.group(1) != null ? m.group(2) : m.group(4);
                Deque<String> bodies = received.computeIfAbsent(method, k -> new ArrayDeque<>());
                synchronized (bodies) {
                    if (bodies.size() == KEPT) bodies.removeFirst();
                    bodies.addLast(body);
                }
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (!service.equals("PEService") && (auth == null || !auth.equalsIgnoreCase("Bearer " + apiToken()))) {
                    code = 401;
                    reply = error("Unauthorized");
                } else {
                    reply = answer(service, method, body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
                    if (reply == null) {
                        code = 404;
                        reply = error("No method " + service + "/" + method);
                    }
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            reply = error(e.toString());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement answer(String service, String method, JsonObject req) {
        switch (service + "/" + method) {
            case "DataAPI/GetSystemSettings": return result(method, systemSettings());
            case "DataAPI/GetVenues": return result(method, venueRows(req));
            case "DataAPI/GetVenuesSettings": return result(method, venueSettingRows(req));
            case "DataAPI/GetVenueFloors": return result(method, floorRows(req));
            case "DataAPI/GetFloorsSettings": return result(method, floorSettingRows(req));
            case "DataAPI/GetEdges": return result(method, edgeRows(req));
            case "DataAPI/GetGateNodes": return gateRows(req);
            case "DataAPI/UpdateBatteryStatus": return result(method, battery(req));
            case "PEService/getEP": return result(method, position(req));
            case "PEService/GetVersion": return result(method, campus.get("engineVersion"));
            case "PEService/PostCalibrationResult": return result(method, calibration(req));
            case "SimulationAPI/GetSimulationLists": return simulation(req);
            case "PathAPI/GetShortestPathInDetails": return shortestPath(req);
            case "path/trip": return trip(req);
            default: // LogAPI.svc/*: kept (see received) and acknowledged
                return service.equals("LogAPI") ? result(method, obj("result", true, "seqID", req.has("SeqID") ? req.get("SeqID").getAsInt() : 0)) : null;
        }
    }

    // ---- data server: rows changed after LastUpdateDate, in the SDK's wire names ----

    private JsonArray systemSettings() {
        return settings(campus.getAsJsonObject("systemSettings"), null, 0, new JsonArray());
    }

    /** Key/value rows: {Description, Value} plus {idKey: id, UpdateStatus} when idKey is given. */
    private static JsonArray settings(JsonObject values, String idKey, int id, JsonArray rows) {
        for (Map.Entry<String, JsonElement> s : values.entrySet()) {
            rows.add(idKey == null ? obj("Description", s.getKey(), "Value", s.getValue())
                    : obj(idKey, id, "Description", s.getKey(), "Value", s.getValue(), "UpdateStatus", 0));
        }
        return rows;
    }

    private JsonArray venueRows(JsonObject req) {
        JsonArray rows = new JsonArray();
        for (JsonObject v : venues.values()) {
            if (!changed(v, req)) continue;
            StringBuilder points = new StringBuilder();
            for (JsonElement p : v.getAsJsonArray("outline")) {
                double[] ll = geo(v, p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble());
                points.append(points.length() > 0 ? "#" : "").append(ll[1]).append(',').append(ll[0]); // "lat,lng", as VenueHelper reads it
            }
            double[] c = geo(v, center(v)[0], center(v)[1]);
            rows.add(obj("ID", num(v, "id"), "UpdateStatus", 0, "campusId", num(v, "campusId"), "Name", lang(str(v, "name")),
                    "isWiFi", flag(v, "wifi") ? 1 : 0, "isBLE", flag(v, "ble") ? 1 : 0, "isMix", flag(v, "mix") ? 1 : 0,
                    "isDefault", flag(v, "default"), "isParking", flag(v, "parking"), "isUnderground", flag(v, "underground"),
                    "extrusionHeight", num(v, "extrusionHeight"), "threeDModel", "null", "connectedVenueIds", v.get("connectedVenueIds").toString(),
                    "Points", points.toString(), "CenterPoint", c[1] + "," + c[0]));
        }
        return rows;
    }

    private JsonArray venueSettingRows(JsonObject req) {
        JsonArray rows = new JsonArray();
        for (JsonObject v : venues.values()) if (changed(v, req)) settings(v.getAsJsonObject("settings"), "VenueID", num(v, "id"), rows);
        return rows;
    }

    private JsonArray floorRows(JsonObject req) {
        JsonArray rows = new JsonArray();
        for (JsonObject f : floors.values()) {
            if (!changed(f, req) || !inVenue(num(f, "venue"), req, "ID")) continue;
            JsonObject v = venues.get(num(f, "venue"));
            double[] o = geo(v, 0, 0), c = geo(v, center(v)[0], center(v)[1]), d = degreesPerPixel(v);
            // lon = lon0 + dLon*x, lat = lat0 - dLat*y, and the inverse; each list is c0 + c1*a + c2*b
            JsonObject alignment = obj("xyToLongParameters", numbers(o[0], d[0], 0), "xyToLatParameters", numbers(o[1], 0, -d[1]),
                    "longlatToXParameters", numbers(-o[0] / d[0], 1 / d[0], 0), "longlatToYParameters", numbers(o[1] / d[1], 0, -1 / d[1]));
            rows.add(obj("ID", num(f, "id"), "UpdateStatus", 0, "Name", lang(str(f, "name")), "Description", lang(str(f, "description")),
                    "ScaleFactor", scale(num(f, "id")), "Level", num(f, "level"), "IconID", num(f, "iconId"), "MapUrl", str(f, "mapUrl"),
                    "VenueID", num(f, "venue"), "isDefault", flag(f, "default"), "isParking", flag(f, "parking"),
                    "isUnderground", flag(f, "underground"), "alignmentCenter", c[0] + "," + c[1], "alignmentOrigin", o[0] + "," + o[1],
                    "alignmentScaleX", d[0], "alignmentScaleY", d[1], "alignmentRotation", 0, "geoJsonUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/" + num(f, "id") + ".geojson",
                    "label", str(f, "label"), "alignmentParameters", alignment));
        }
        return rows;
    }

    /** The floor's map (GET maps/<floorId>.geojson, no token): the venue's outline and the floor's edges, in longitude/latitude. */
    private JsonObject floorMap(JsonObject floor) {
        JsonObject v = venues.get(num(floor, "venue"));
        JsonArray ring = new JsonArray(), features = new JsonArray();
        for (JsonElement p : v.getAsJsonArray("outline")) ring.add(numbers(geo(v, p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble())));
        ring.add(ring.get(0));
        JsonArray rings = new JsonArray();
        rings.add(ring);
        features.add(obj("type", "Feature", "properties", obj("name", str(floor, "name")), "geometry", obj("type", "Polygon", "coordinates", rings)));
        for (JsonObject e : edges.values()) {
            Pt p1 = node(str(e, "p1")), p2 = node(str(e, "p2"));
            if (p1.floor != num(floor, "id") || p2.floor != num(floor, "id")) continue;
            JsonArray line = new JsonArray();
            line.add(numbers(geo(p1)));
            line.add(numbers(geo(p2)));
            features.add(obj("type", "Feature", "properties", obj("edge", num(e, "id")), "geometry", obj("type", "LineString", "coordinates", line)));
        }
        return obj("type", "FeatureCollection", "features", features);
    }

    private JsonArray floorSettingRows(JsonObject req) {
        JsonArray rows = new JsonArray();
        for (JsonObject f : floors.values()) {
            if (changed(f, req) && inVenue(num(f, "venue"), req, "ID")) settings(campus.getAsJsonObject("floorSettings"), "FloorID", num(f, "id"), rows);
        }
        return rows;
    }

    private JsonArray edgeRows(JsonObject req) {
        JsonArray rows = new JsonArray();
        for (JsonObject e : edges.values()) {
            Pt p1 = node(str(e, "p1")), p2 = node(str(e, "p2"));
            if (!changed(e, req) || !inVenue(venueOf(p1.floor), req, "VenueID")) continue;
            double[] g1 = geo(p1), g2 = geo(p2);
            rows.add(obj("ID", num(e, "id"), "UpdateStatus", 0, "VenueID", venueOf(p1.floor), "FloorID", p1.floor, "CampusID", campusOf(p1.floor),
                    "X1", Math.round(p1.x), "Y1", Math.round(p1.y), "X2", Math.round(p2.x), "Y2", Math.round(p2.y),
                    "P1FloorID", p1.floor, "P2FloorID", p2.floor, "P1VenueID", venueOf(p1.floor), "P2VenueID", venueOf(p2.floor),
                    "Type", type(e), "P1Type", p1.type, "P2Type", p2.type, "Outdoor", flag(e, "outdoor"),
                    "Longitude1", g1[0], "Latitude1", g1[1], "Longitude2", g2[0], "Latitude2", g2[1], "TransitionType", transition(p1, p2)));
        }
        return rows;
    }

    /** A bare array, as the SDK's GateNodeLoader reads it. */
    private JsonArray gateRows(JsonObject req) {
        JsonArray rows = new JsonArray();
        for (JsonElement g : campus.getAsJsonArray("gates")) {
            JsonObject gate = g.getAsJsonObject();
            Pt floorNode = node(str(gate, "floorNode")), other = node(str(gate, "connectedNode"));
            boolean outdoor = flag(gate, "outdoor");
            if (!changed(gate, req) || !inVenue(venueOf(floorNode.floor), req, "VenueID")
                    || (req.has("outdoor") && req.get("outdoor").getAsBoolean() != outdoor)) continue;
            rows.add(obj("edge_id", num(gate, "edge"), "update_status", 0, "campus_id", campusOf(floorNode.floor), "outdoor", outdoor,
                    "floorGateNode", nodeJson(floorNode, true, lang(floorNode.description)),
                    "connectedGateNode", nodeJson(other, true, lang(other.description))));
        }
        return rows;
    }

    /** Data "mac,battery_mac,battery…" of the scanned beacons. */
    private String battery(JsonObject req) {
        int items = 0, known = 0;
        for (String item : str(req, "data").split("_")) {
            if (item.isEmpty()) continue;
            items++;
            for (JsonObject b : beacons.values()) if (str(b, "mac").equalsIgnoreCase(item.split(",")[0])) known++;
        }
        return "Updated " + known + " of " + items + " beacons";
    }

    // ---- position engine ----

    /**
     * The scan "label,rssi,2,timestamp_…" → "venue,floor,x,y,rssi,headings,steps,ReqID,used,heard,trustedFloor,trust":
     * the floor of the strongest known beacon (or the fixed floor), the RSSI-weighted centre of the known beacons on it,
     * and as trust the share of that floor in the received power; "-1000,…" when no known beacon was heard.
     */
    private String position(JsonObject req) {
        Integer fixed = floorByIdOrLevel(str(req, "FixFloorID"));
        Map<JsonObject, Double> heard = new LinkedHashMap<>();
        int items = 0;
        for (String item : str(req, "Data").split("_")) {
            String[] f = item.split(",");
            if (f.length < 2) continue;
            items++;
            JsonObject b = beacons.get(f[0]);
            if (b != null && (fixed == null || num(b, "floor") == fixed)) heard.put(b, Double.parseDouble(f[1]));
        }
        if (heard.isEmpty()) {
            return "-1000,1,0,0,No known beacon in the scan" + (fixed == null ? "" : " on floor " + fixed);
        }
        JsonObject strongest = null;
        for (JsonObject b : heard.keySet()) if (strongest == null || heard.get(b) > heard.get(strongest)) strongest = b;
        int floor = num(strongest, "floor"), used = 0;
        double all = 0, onFloor = 0, x = 0, y = 0;
        for (Map.Entry<JsonObject, Double> h : heard.entrySet()) {
            double w = Math.pow(10, h.getValue() / 10); // received power
            all += w;
            if (num(h.getKey(), "floor") != floor) continue;
            onFloor += w;
            x += w * num(h.getKey(), "x");
            y += w * num(h.getKey(), "y");
            used++;
        }
        double trust = onFloor / all;
        String headings = str(req, "Orientation").isEmpty() ? "999" : str(req, "Orientation");
        return venueOf(floor) + "," + floor + "," + Math.round(x / onFloor) + "," + Math.round(y / onFloor) + ","
                + Math.round(heard.get(strongest)) + "," + headings + "," + intOf(req, "StepsCount") + "," + intOf(req, "ReqID") + ","
                + used + "," + items + "," + (fixed != null || trust >= TRUSTED_FLOOR_SHARE ? 1 : 0) + ","
                + String.format(Locale.ROOT, "%.2f", trust);
    }

    private boolean calibration(JsonObject req) {
        try {
            Double.parseDouble(str(req, "V2"));
            return !str(req, "UserID").isEmpty();
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /** The user's scenario as the position engine's and the GPS's replies, computed from its points. */
    private JsonObject simulation(JsonObject req) {
        JsonArray engine = new JsonArray(), gps = new JsonArray();
        JsonObject scenario = campus.getAsJsonObject("simulations").getAsJsonObject(str(req, "UserID"));
        JsonArray points = scenario == null ? new JsonArray() : scenario.getAsJsonArray("points");
        for (int i = 0; i < points.size(); i++) {
            JsonObject p = points.get(i).getAsJsonObject();
            int floor = num(p, "floor");
            engine.add(obj("scenario_id", str(scenario, "scenario"), "point_index", i, "exception_response", 0, "reset_sdk_flag", 0,
                    "invalid_scan", 0, "ex_description", "", "reset_particles_flag", 0, "venue_id", venueOf(floor), "floor_id", floor,
                    "location_x", num(p, "x"), "location_y", num(p, "y"), "orientation_vector", "999", "orientation_sensor_status", 1,
                    "accelerometer_sensor_status", 1, "trusted_floor", true, "ep_trust", 1.0));
            double[] ll = geo(venues.get(venueOf(floor)), num(p, "x"), num(p, "y"));
            gps.add(obj("longitude", ll[0], "latitude", ll[1], "accuracy", 5.0, "relative_ts", i * 1000L));
        }
        return obj("PositionEngineList", engine, "GpsReadingsList", gps);
    }

    // ---- routes ----

    private JsonObject trip(JsonObject req) {
        Set<String> avoid = avoid(req.getAsJsonObject("navigationAvoid"), false);
        JsonArray tripNodes = req.has("tripNodes") ? req.getAsJsonArray("tripNodes") : new JsonArray();
        JsonArray data = new JsonArray();
        String message = tripNodes.size() < 2 ? "A trip needs two nodes or more" : "Success";
        Anchor from = null;
        for (int i = 0; i < tripNodes.size() && message.equals("Success"); i++) {
            JsonObject n = tripNodes.get(i).getAsJsonObject();
            Anchor to;
            if (n.has("poiId")) {
                JsonObject poi = pois.get(n.get("poiId").getAsInt());
                to = poi == null ? null : anchor(num(poi, "floor"), null, num(poi, "x"), num(poi, "y"), poi);
            } else {
                JsonObject l = n.getAsJsonObject("location");
                to = anchor(intOf(l, "floorId"), l.has("edgeId") ? l.get("edgeId").getAsInt() : null, intOf(l, "x"), intOf(l, "y"), null);
            }
            if (to == null) {
                message = "Trip node " + i + " is at no known place";
            } else if (from != null) {
                List<Leg> legs = shortest(from, to, avoid);
                if (legs == null) message = "No path from trip node " + (i - 1) + " to trip node " + i;
                else data.add(routeData(from, to, legs, flag(req, "isGetNearLandmark")));
            }
            from = to;
        }
        return obj("result", message.equals("Success"), "message", message, "data", message.equals("Success") ? data : new JsonArray());
    }

    private JsonObject shortestPath(JsonObject req) {
        Set<String> avoid = avoid(req.getAsJsonObject("navigationAvoid"), flag(req, "HandicapUser"));
        Anchor from = anchor(intOf(req, "sFloorID"), intOf(req, "Edge1ID"), intOf(req, "x1"), intOf(req, "y1"), null);
        Anchor to = anchor(intOf(req, "dFloorID"), intOf(req, "Edge2ID"), intOf(req, "x2"), intOf(req, "y2"), null);
        List<Leg> legs = from == null || to == null ? null : shortest(from, to, avoid);
        return obj("route", obj("result", legs != null, "message", legs != null ? "Success" : "No path found",
                "data", legs != null ? routeData(from, to, legs, flag(req, "isGetNearLandmark")) : null));
    }

    private Set<String> avoid(JsonObject navigationAvoid, boolean handicap) {
        Set<String> avoid = new HashSet<>();
        if (navigationAvoid != null) {
            for (Map.Entry<String, JsonElement> a : navigationAvoid.entrySet()) if (a.getValue().getAsBoolean()) avoid.add(a.getKey());
        }
        if (handicap) {
            avoid.add("stairs");
            avoid.add("escalator");
        }
        return avoid;
    }

    private boolean allowed(JsonObject edge, Set<String> avoid) {
        return !avoid.contains(type(edge)) && !avoid.contains(flag(edge, "outdoor") ? "outdoor" : "indoor");
    }

    /** The point (x, y) on the given edge, or on the floor's nearest edge when the id names none on that floor. */
    private Anchor anchor(int floorId, Integer edgeId, double x, double y, JsonObject poi) {
        JsonObject edge = edgeId == null ? null : edges.get(edgeId);
        double best = Double.MAX_VALUE;
        if (edge == null || node(str(edge, "p1")).floor != floorId) {
            edge = null;
            for (JsonObject e : edges.values()) {
                Pt p1 = node(str(e, "p1")), p2 = node(str(e, "p2"));
                double[] q = project(p1, p2, x, y);
                double d = Math.hypot(q[0] - x, q[1] - y);
                if (p1.floor == floorId && p2.floor == floorId && d < best) {
                    best = d;
                    edge = e;
                }
            }
        }
        if (edge == null) return null;
        double[] q = project(node(str(edge, "p1")), node(str(edge, "p2")), x, y);
        String description = poi == null ? "" : str(poi, "name");
        return new Anchor(new Pt(null, floorId, Math.round(q[0]), Math.round(q[1]), "normal", description), edge, poi);
    }

    /** Dijkstra over the allowed edges, with the two anchors joined to the ends of their edges. */
    private List<Leg> shortest(Anchor from, Anchor to, Set<String> avoid) {
        Pt s = withKey(from.pt, "@from"), t = withKey(to.pt, "@to");
        Map<String, List<Leg>> graph = new HashMap<>();
        for (JsonObject e : edges.values()) {
            if (allowed(e, avoid)) link(graph, e, node(str(e, "p1")), node(str(e, "p2")));
        }
        link(graph, from.edge, s, node(str(from.edge, "p1")));
        link(graph, from.edge, s, node(str(from.edge, "p2")));
        link(graph, to.edge, t, node(str(to.edge, "p1")));
        link(graph, to.edge, t, node(str(to.edge, "p2")));
        if (from.edge == to.edge) link(graph, from.edge, s, t);
        Map<String, Double> dist = new HashMap<>();
        Map<String, Leg> via = new HashMap<>();
        PriorityQueue<Map.Entry<String, Double>> queue = new PriorityQueue<>(Map.Entry.comparingByValue());
        dist.put(s.key, 0.0);
        queue.add(Map.entry(s.key, 0.0));
        while (!queue.isEmpty()) {
            Map.Entry<String, Double> cur = queue.poll();
            if (cur.getValue() > dist.get(cur.getKey())) continue;
            for (Leg leg : graph.getOrDefault(cur.getKey(), List.of())) {
                double d = cur.getValue() + leg.meters;
                if (d < dist.getOrDefault(leg.to.key, Double.MAX_VALUE)) {
                    dist.put(leg.to.key, d);
                    via.put(leg.to.key, leg);
                    queue.add(Map.entry(leg.to.key, d));
                }
            }
        }
        if (!dist.containsKey(t.key)) return null;
        LinkedList<Leg> legs = new LinkedList<>();
        for (String k = t.key; !k.equals(s.key); k = via.get(k).from.key) {
            Leg leg = via.get(k);
            if (leg.meters > 0 || leg.from.floor != leg.to.floor) legs.addFirst(leg); // a start or end on a node adds no leg
        }
        return legs;
    }

    private void link(Map<String, List<Leg>> graph, JsonObject edge, Pt a, Pt b) {
        double meters = a.floor != b.floor ? edge.get("meters").getAsDouble() : Math.hypot(a.x - b.x, a.y - b.y) * scale(a.floor);
        graph.computeIfAbsent(a.key, k -> new ArrayList<>()).add(new Leg(edge, a, b, meters));
        graph.computeIfAbsent(b.key, k -> new ArrayList<>()).add(new Leg(edge, b, a, meters));
    }

    /** The RouteData of gaps/navigation.md §7: one sub-path a floor, a floor change's edge first in the new floor's sub-path. */
    private JsonObject routeData(Anchor from, Anchor to, List<Leg> legs, boolean landmarks) {
        JsonObject source = obj("venueID", venueOf(from.pt.floor), "floorID", from.pt.floor, "edgeID", num(from.edge, "id"),
                "x", Math.round(from.pt.x), "y", Math.round(from.pt.y), "nearLandmark", landmark(from.pt, landmarks));
        double[] ll = geo(to.pt);
        JsonObject destination = obj("poi", to.poi == null ? null : obj("id", num(to.poi, "id"), "name", str(to.poi, "name")),
                "venueID", venueOf(to.pt.floor), "floorID", to.pt.floor, "x", Math.round(to.pt.x), "y", Math.round(to.pt.y),
                "longitude", ll[0], "latitude", ll[1], "nearLandmark", landmark(to.pt, landmarks));
        double length = 0;
        JsonArray subPaths = new JsonArray();
        JsonObject sub = null;
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            if (sub == null || num(sub, "floorID") != leg.to.floor) {
                sub = obj("index", subPaths.size(), "venueID", venueOf(leg.to.floor), "floorID", leg.to.floor, "length", 0.0,
                        "firstNode", nodeJson(leg.from, false, leg.from.description), "edges", new JsonArray());
                subPaths.add(sub);
            }
            sub.getAsJsonArray("edges").add(routeEdge(leg, i == 0 ? null : legs.get(i - 1)));
            sub.addProperty("edgesCount", sub.getAsJsonArray("edges").size());
            sub.addProperty("length", sub.get("length").getAsDouble() + leg.meters);
            sub.add("lastNode", nodeJson(leg.to, false, leg.to.description));
            length += leg.meters;
        }
        return obj("sourceLocation", source, "destination", destination, "length", length,
                "shortestPath", legs.isEmpty() ? null : obj("count", subPaths.size(), "subPaths", subPaths)); // nothing to walk: already there
    }

    private JsonObject routeEdge(Leg leg, Leg before) {
        JsonObject e = leg.edge;
        Pt p1 = node(str(e, "p1"));
        String direction = "Straight", instruction;
        if (leg.from.floor != leg.to.floor) {
            direction = type(e).substring(0, 1).toUpperCase(Locale.ROOT) + type(e).substring(1);
            instruction = "Take the " + type(e) + " to " + str(floors.get(leg.to.floor), "name");
        } else {
            if (before != null && before.from.floor == before.to.floor) {
                double ax = before.to.x - before.from.x, ay = before.to.y - before.from.y, bx = leg.to.x - leg.from.x, by = leg.to.y - leg.from.y;
                double cross = ax * by - ay * bx; // map y points south: a clockwise (right) turn has cross > 0
                if (Math.toDegrees(Math.atan2(Math.abs(cross), ax * bx + ay * by)) >= 30) direction = cross > 0 ? "Right" : "Left";
            }
            instruction = (direction.equals("Straight") ? "Go straight" : "Turn " + direction.toLowerCase(Locale.ROOT) + " and go straight")
                    + " for " + Math.round(leg.meters) + " meters";
        }
        JsonObject data = obj("id", num(e, "id"), "campusID", campusOf(p1.floor), "venueID", venueOf(p1.floor), "floorID", p1.floor,
                "type", type(e), "outdoor", flag(e, "outdoor"), "updateStatus", 0, "directionInstruction", instruction,
                "directionType", direction, "lengthInPixels", Math.hypot(leg.to.x - leg.from.x, leg.to.y - leg.from.y),
                "lengthInMeters", leg.meters, "floorScaleFactor", scale(p1.floor), "transitionType", transition(p1, node(str(e, "p2"))));
        return obj("data", data, "firstNode", nodeJson(leg.from, true, leg.from.description), "secondNode", nodeJson(leg.to, true, leg.to.description));
    }

    /** The nearest POI, else the nearest gate, on the point's floor within LANDMARK_METERS. */
    private JsonObject landmark(Pt p, boolean wanted) {
        String type = "", gate = "", poi = "";
        double best = LANDMARK_METERS;
        for (JsonObject candidate : wanted ? pois.values() : List.<JsonObject>of()) {
            double d = Math.hypot(num(candidate, "x") - p.x, num(candidate, "y") - p.y) * scale(p.floor);
            if (num(candidate, "floor") == p.floor && d <= best) {
                best = d;
                type = "poi";
                poi = str(candidate, "name");
            }
        }
        for (JsonElement g : wanted && type.isEmpty() ? campus.getAsJsonArray("gates") : new JsonArray()) {
            Pt n = node(str(g.getAsJsonObject(), "floorNode"));
            double d = Math.hypot(n.x - p.x, n.y - p.y) * scale(p.floor);
            if (n.floor == p.floor && d <= best) {
                best = d;
                type = "gate";
                gate = n.description;
            }
        }
        return obj("type", type, "venueName", wanted ? str(venues.get(venueOf(p.floor)), "name") : "", "gateName", gate, "poiName", poi);
    }

    // ---- helpers ----

    private void index(String key, Map<Integer, JsonObject> map) {
        for (JsonElement e : campus.getAsJsonArray(key)) map.put(num(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    private static JsonObject result(String method, Object value) {
        return obj(method + "Result", value);
    }

    private static JsonObject error(String message) {
        return obj("Message", message);
    }

    /** A JSON object from keys and values (strings, numbers, booleans, JSON elements; null as JSON null). */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** Whether the item changed after the request's LastUpdateDate ("M/d/yyyy hh:mm:ss a" or "yyyy-MM-dd HH:mm:ss", GMT). */
    private boolean changed(JsonObject item, JsonObject req) {
        LocalDateTime updated = LocalDateTime.parse(item.has("updated") ? str(item, "updated") : str(campus, "updated"), ISO);
        String since = str(req, "LastUpdateDate");
        for (DateTimeFormatter format : new DateTimeFormatter[] {ISO, US}) {
            try {
                return updated.isAfter(LocalDateTime.parse(since, format));
            } catch (DateTimeParseException ignored) {
                // try the other format
            }
        }
        return true; // no date: everything
    }

    private boolean inVenue(int venueId, JsonObject req, String key) {
        return !req.has(key) || req.get(key).getAsInt() == -1 || req.get(key).getAsInt() == venueId;
    }

    private Integer floorByIdOrLevel(String fixFloor) {
        if (fixFloor.isEmpty() || fixFloor.equals("-1")) return null;
        int value = Integer.parseInt(fixFloor);
        if (floors.containsKey(value)) return value;
        for (JsonObject f : floors.values()) if (num(f, "level") == value) return num(f, "id");
        return null;
    }

    private Pt node(String id) {
        JsonObject n = nodes.get(id);
        return new Pt(id, num(n, "floor"), num(n, "x"), num(n, "y"), str(n, "type"), n.has("description") ? str(n, "description") : "");
    }

    private static Pt withKey(Pt p, String key) {
        return new Pt(key, p.floor, p.x, p.y, p.type, p.description);
    }

    /** A node as route edges and gates carry it (upper-case X/Y, with venue and floor), or as a sub-path's end (x/y). */
    private JsonObject nodeJson(Pt p, boolean edgeForm, String description) {
        double[] ll = geo(p);
        JsonObject o = obj("type", p.type, edgeForm ? "X" : "x", Math.round(p.x), edgeForm ? "Y" : "y", Math.round(p.y),
                "longitude", ll[0], "latitude", ll[1], "description", description);
        if (edgeForm) {
            o.addProperty("venueID", venueOf(p.floor));
            o.addProperty("floorID", p.floor);
        }
        return o;
    }

    private static double[] project(Pt a, Pt b, double x, double y) {
        double dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
        return new double[] {a.x + t * dx, a.y + t * dy};
    }

    private String transition(Pt p1, Pt p2) {
        return p1.floor == p2.floor ? "same" : venueOf(p1.floor) == venueOf(p2.floor) ? "floor" : "venue";
    }

    private int campusOf(int floorId) {
        return num(venues.get(venueOf(floorId)), "campusId");
    }

    private int venueOf(int floorId) {
        return num(floors.get(floorId), "venue");
    }

    private double[] geo(Pt p) {
        return geo(venues.get(venueOf(p.floor)), p.x, p.y);
    }

    /** {longitude, latitude} of a map pixel: x runs east and y south from the venue's origin. */
    private static double[] geo(JsonObject venue, double x, double y) {
        JsonObject a = venue.getAsJsonObject("alignment");
        double[] d = degreesPerPixel(venue);
        return new double[] {a.get("originLongitude").getAsDouble() + d[0] * x, a.get("originLatitude").getAsDouble() - d[1] * y};
    }

    private static double[] degreesPerPixel(JsonObject venue) {
        JsonObject a = venue.getAsJsonObject("alignment");
        return new double[] {a.get("longitudePerPixel").getAsDouble(), a.get("latitudePerPixel").getAsDouble()};
    }

    /** Metres a pixel spans (the mean of both axes) at the venue's latitude, by the WGS84 series for a degree. */
    private double scale(int floorId) {
        JsonObject venue = venues.get(venueOf(floorId));
        double phi = Math.toRadians(venue.getAsJsonObject("alignment").get("originLatitude").getAsDouble());
        double lat = 111132.92 - 559.82 * Math.cos(2 * phi) + 1.175 * Math.cos(4 * phi);
        double lon = 111412.84 * Math.cos(phi) - 93.5 * Math.cos(3 * phi);
        return (degreesPerPixel(venue)[0] * lon + degreesPerPixel(venue)[1] * lat) / 2;
    }

    private static double[] center(JsonObject venue) {
        double x = 0, y = 0;
        JsonArray outline = venue.getAsJsonArray("outline");
        for (JsonElement p : outline) {
            x += p.getAsJsonArray().get(0).getAsDouble();
            y += p.getAsJsonArray().get(1).getAsDouble();
        }
        return new double[] {x / outline.size(), y / outline.size()};
    }

    private static JsonArray numbers(double... values) {
        JsonArray a = new JsonArray();
        for (double v : values) a.add(v);
        return a;
    }

    /** A name in the multi-language form the SDK reads with DatabaseManager.getLanguageData. */
    private static String lang(String text) {
        JsonArray names = new JsonArray();
        for (String code : new String[] {"en", "default"}) {
            JsonObject name = new JsonObject();
            name.addProperty("code", code);
            name.addProperty("value", text);
            names.add(name);
        }
        return names.toString();
    }

    private static String type(JsonObject edge) {
        return edge.has("type") ? str(edge, "type") : "normal";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static int intOf(JsonObject o, String key) {
        return str(o, key).isEmpty() ? 0 : (int) Math.round(Double.parseDouble(str(o, key)));
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }
}
