package penguin.com.pennav.renderer.mapbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mapbox.maps.MapView;

/**
 *A View that displays maps and services from Mapbox.
 * map view will load a style for your map, define camera restrictions, insert annotations on the map, change camera position, animate between camera positions,etc.
 */
public class PenguinMapView extends MapView {
    @UiThread
    public PenguinMapView(@NonNull Context context) {
        super(context);
    }

    @UiThread
    public PenguinMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @UiThread
    public PenguinMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
