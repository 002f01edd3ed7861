/*
 * Single-method callback that receives a finished Bitmap, so a lambda can implement it.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Bitmap;

@FunctionalInterface
public interface BitmapReadyListener {
    void onBitmapReady(Bitmap bitmap);
}
