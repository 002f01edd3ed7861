/*
 * Callback taking one boolean flag about whether an image finished loading.
 */
package penguin.com.pennav.renderer.mapbox.Models;

public interface CallableImageLoading {
    void onLoadingImage(boolean completed);
}
