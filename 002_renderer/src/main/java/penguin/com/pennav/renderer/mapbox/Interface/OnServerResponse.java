/*
 * Success and failure callbacks carrying untyped payloads, both marked to run on the UI thread.
 */
package penguin.com.pennav.renderer.mapbox.Interface;

import androidx.annotation.UiThread;

public interface OnServerResponse {

    @UiThread
    void onSuccess(Object results);

    @UiThread
    void onFailed(Object error);
}
