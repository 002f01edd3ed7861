/*
 * Keeps one computed route: the source and destination, total length, a duration, an off-campus
 * flag, a user-location flag and the ShortestPath split into SubPaths. copy gives an independent
 * sub-path list, so two instances can be trimmed separately. removeOffCampusSubPaths drops outdoor
 * sub-paths and recomputes length and duration through getOnCampusLength and getOnCampusDuration.
 */
package penguin.com.pennav.Model.Navigation;

import java.io.Serializable;
import java.util.Objects;

import penguin.com.pennav.Util.PILocationUtil;

/**
 * Local model of route data
 */
public class RouteData implements Serializable {

    public SourceLocation sourceLocation;
    public Destination destination;
    public double length;

    public double duration=0;
    public boolean isOffCampus=false;
    public ShortestPath shortestPath;

    public boolean isUserLocation = false;

    public RouteData(SourceLocation sourceLocation, Destination destination, double length) {
        try {
            this.sourceLocation = sourceLocation;
            this.destination = destination;
            this.length = length;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("RouteData - Constructor : " + e.getMessage());
        }
    }

    /**
     * shortestPath must be non-null or this throws. Source, destination and the SubPath objects
     * are shared with the original and only the sub-path list itself is new, so removing sub-paths
     * from the copy leaves the original's list as it was.
     */
    public RouteData copy(){
        RouteData temp = new RouteData(this.sourceLocation, this.destination, this.length);
        temp.shortestPath = this.shortestPath.copy();
        temp.isOffCampus = this.isOffCampus;
        temp.duration = this.duration;
        return temp;
    }

    /**
     * Order matters: sub-paths are removed first, so count and the recomputed length reflect the
     * trimmed list. Since every remaining sub-path is then indoor, getOnCampusLength equals the
     * sum of all remaining lengths.
     */
    public void removeOffCampusSubPaths(){
        this.shortestPath.subPaths.removeIf(SubPath::isOutdoorPath);
        this.shortestPath.count = this.shortestPath.subPaths.size();
        this.length = getOnCampusLength();
        this.duration = getOnCampusDuration();
        this.isOffCampus = false;
    }

    /**
     * Sums the length of each non-null sub-path that is not outdoor and narrows the total to
     * float. For example, lengths 40, 25 (floorID -101) and 10 give 50. An empty list gives 0.
     */
    public Float getOnCampusLength(){
        return (float) this.shortestPath.subPaths.stream()
                .filter(Objects::nonNull) // Filter out null subPaths
                .filter(subPath -> !subPath.isOutdoorPath()) // Apply filter condition
                .mapToDouble(subPath -> subPath.length) // Map to double
                .sum(); // Sum up the lengths
    }

    /**
     * Scales the on-campus length by 0.7; for example, 50 gives 35.
     */
    public double getOnCampusDuration() {
        return getOnCampusLength() * 0.7;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public boolean isOffCampus() {
        return isOffCampus;
    }

    public void setOffCampus(boolean offCampus) {
        isOffCampus = offCampus;
    }

    public void setShortestPath(ShortestPath shortestPath) {
        this.shortestPath = shortestPath;
    }

    public boolean isUserLocation() {
        return isUserLocation;
    }

    public void setUserLocation(boolean userLocation) {
        isUserLocation = userLocation;
    }

    @Override
    public String toString() {
        return "RouteData{" +
                "sourceLocation=" + sourceLocation +
                ", destination=" + destination +
                ", length=" + length +
                ", isOffCampus=" + isOffCampus +
                ", shortestPath=" + shortestPath +
                ", isUserLocation=" + isUserLocation +
                '}';
    }
}
