/*
 * Drives the Mapbox location puck from coordinates the app pushes in. initLocationComponent must
 * run first. It creates a CustomLocationProvider and installs it with a 2D puck on the map's
 * location plugin. updateLocationPositionComponent records raw coordinates and forwards them to
 * that provider. When the plugin reports the drawn indicator at a new spot, the listener passes it
 * and the last raw coordinates to the callback.
 */
package penguin.com.pennav.renderer.mapbox;

import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.plugin.LocationPuck2D;
import com.mapbox.maps.plugin.gestures.GesturesUtils;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin;
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer;

public class PiMapBoxPuck {
    private LocationComponentPlugin locationComponentPlugin;
    /**
     * Only stored and exposed here; nothing in this class reads it.
     */
    private boolean isDisableLocationPuck=false;
    public boolean isDisableLocationPuck() {
        return isDisableLocationPuck;
    }
    public void setDisableLocationPuck(boolean disableLocationPuck) {
        isDisableLocationPuck = disableLocationPuck;
    }
    private PiMapBoxPuckInterface piMapBoxPuckInterface;

    private CustomLocationProvider customLocationProvider;
    private LocationConsumer locationConsumer;
    /**
     * Does nothing until initLocationComponent has created the provider and saved its consumer.
     */
    public void register() {
        if (customLocationProvider != null) {
            customLocationProvider.registerLocationConsumer(locationConsumer);
        }
    }
    public void unregister() {
        if (customLocationProvider != null) {
            // Detaches whatever consumer the provider returns now rather than the field saved at
            // init.
            customLocationProvider.unRegisterLocationConsumer(customLocationProvider.getLocationConsumer());
        }
    }
    /**
     * Stored flag only; this class never reads it itself.
     */
    private boolean isKeepFocusing=false;

    public boolean isKeepFocusing() {
        return this.isKeepFocusing;
    }

    public void setKeepFocusing(boolean keepFocusing) {
        this.isKeepFocusing = keepFocusing;
    }

    public interface PiMapBoxPuckInterface {
        void OnIndicatorPositionChangedListener(double longitude,double latitude,double[] originalPoints);
    }
    public PiMapBoxPuck(){
    }

    private Point locationPoint;
    public Point getLocationPoint() {
        return this.locationPoint;
    }
    private double[] originalPoints;

    public void updateLocationPositionComponent(double longitude, double latitude,Boolean isForceUpdate) {
        // Saved before the null check, so later indicator callbacks can still report the raw
        // input.
        originalPoints = new double[]{longitude, latitude};
        if (customLocationProvider != null) {
            customLocationProvider.emitLocations(longitude, latitude,isForceUpdate);
        }

    }


    public void initLocationComponent(MapView mapView,PiMapBoxPuckInterface piMapBoxPuckInterface) {
        this.piMapBoxPuckInterface=piMapBoxPuckInterface;
        this.customLocationProvider= new CustomLocationProvider();
        locationComponentPlugin=(LocationComponentPlugin) mapView.getPlugin("MAPBOX_LOCATION_COMPONENT_PLUGIN_ID");

        locationComponentPlugin.updateSettings(settings->{
            settings.setEnabled(true);
            settings.setLocationPuck(new LocationPuck2D());
            return null;
        });

        // With this provider in place, the puck follows coordinates emitted through emitLocations.
        locationComponentPlugin.setLocationProvider(customLocationProvider);
        locationConsumer = customLocationProvider.getLocationConsumer();

        // Returning false leaves the long click unconsumed for other listeners; the isLocatedAt
        // result is ignored.
        GesturesUtils.getGestures(mapView).addOnMapLongClickListener(point -> {

            locationComponentPlugin.isLocatedAt(point,aBoolean -> {
            });

            return false;
        });


        locationComponentPlugin.addOnIndicatorPositionChangedListener(point -> {
            // Passes the first report and any whose coordinates differ exactly from the last one,
            // so repeats at the same spot do not reach the callback.
            if(locationPoint==null || (locationPoint.longitude()!=point.longitude() || locationPoint.latitude()!=point.latitude())) {
                locationPoint=point;
                if(this.piMapBoxPuckInterface!=null){
                    // originalPoints is still null if no update has been pushed yet.
                    this.piMapBoxPuckInterface.OnIndicatorPositionChangedListener(point.longitude(),point.latitude(),originalPoints);
                }

            }
        });

    }

}
