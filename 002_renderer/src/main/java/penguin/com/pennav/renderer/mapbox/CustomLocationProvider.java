/*
 * Feeds map coordinates to a Mapbox location consumer and decides per point whether the location
 * puck jumps or glides. Each call to emitLocations measures its distance from the last point it
 * received. A forced update, or a move of at least PIRConfig.distancePuckAnimationThreshold
 * meters, cancels queued moves and jumps at once. A shorter move is queued for one second, then
 * animated over one second. Registering sets the consumer; unregistering clears it and drops
 * queued moves.
 */
package penguin.com.pennav.renderer.mapbox;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.mapbox.geojson.Point;
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer;
import com.mapbox.maps.plugin.locationcomponent.LocationProvider;

import penguin.com.pennav.renderer.PIRConfig;

public class CustomLocationProvider implements LocationProvider {
    private LocationConsumer locationConsumer;
    private int emitCount=0;
    private  Handler handler=new Handler(Looper.getMainLooper());
    private Point previousLocation=null;


    private void emitLocationUpdate(com.mapbox.geojson.Point nextPoint,boolean forceUpdate){
        if (locationConsumer != null) {
            // The lambda sets up the animator the consumer uses: zero duration places the puck
            // instantly.
            locationConsumer.onLocationUpdated(new com.mapbox.geojson.Point[]{nextPoint}, valueAnimator -> {
                if(forceUpdate)
                    valueAnimator.setDuration(0);
                else{
                    valueAnimator.setDuration(1000);
                    valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
                }
                return null;
            });
        }
    }

    public LocationConsumer getLocationConsumer() {
        return locationConsumer;
    }

    public void emitLocations(double longitude, double latitude,Boolean isForceUpdate) {
        Point nextPoint = com.mapbox.geojson.Point.fromLngLat(longitude, latitude);
        if(previousLocation!=null) {
            float[] distance = new float[1];
            // Location.distanceBetween takes latitude before longitude and writes meters into
            // distance[0].
            Location.distanceBetween(previousLocation.latitude(), previousLocation.longitude(), latitude, longitude, distance);
            // At the default of 10, a 12 m move jumps and a 4 m move is queued. The first call
            // always takes the delayed path, even when forced.
            if (distance[0] >= PIRConfig.distancePuckAnimationThreshold || isForceUpdate) {
                // Drops queued delayed moves so an older point cannot land after this jump.
                handler.removeCallbacksAndMessages(null);
                emitLocationUpdate(nextPoint,true);
                previousLocation = nextPoint;
                return;
            }
        }
        handler.postDelayed(() -> {
            switch (emitCount){
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    if (locationConsumer != null) {
                        emitLocationUpdate(nextPoint,false);
                    }
                    break;
                default:
                    if (locationConsumer != null) {
                        emitLocationUpdate(nextPoint,false);
                    }
            }
            emitCount++;
        }, 1000);

        // Set now, not when the delayed move runs, so the next distance is measured from the
        // newest point.
        previousLocation=nextPoint;
    }

    @Override
    public void registerLocationConsumer(@NonNull LocationConsumer locationConsumer) {
        handler=new  Handler(Looper.getMainLooper());
        this.locationConsumer = locationConsumer;

    }

    @Override
    public void unRegisterLocationConsumer(@NonNull LocationConsumer locationConsumer) {
        this.locationConsumer = null;
        // Without this, queued moves would still run after the consumer is cleared.
        handler.removeCallbacksAndMessages(null);
    }
}
