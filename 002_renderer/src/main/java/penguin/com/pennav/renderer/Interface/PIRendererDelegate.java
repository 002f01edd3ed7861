/*
 * Callbacks telling the host that the map is ready or has failed, with a message.
 */
package penguin.com.pennav.renderer.Interface;

public interface PIRendererDelegate {
      void onMapReady();
      void onMapError(String error);
}
