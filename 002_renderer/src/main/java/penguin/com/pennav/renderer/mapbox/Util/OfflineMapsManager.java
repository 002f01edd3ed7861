/*
 * Holds cancel handles for a style-pack download and a tile-region download, alongside fixed
 * identifier and metadata strings.
 */
package penguin.com.pennav.renderer.mapbox.Util;

import com.mapbox.common.Cancelable;

public class OfflineMapsManager {
    private final String TILE_REGION_ID = "myTileRegion";
    private final String STYLE_PACK_METADATA = "my-style-pack";
    private final String TILE_REGION_METADATA = "my-tile-region";
    private Cancelable tilePackCancelable;
    private Cancelable stylePackCancelable;

    /**
     * Cancels whichever download handles are set and skips null ones.
     */
    public void cancelDownload(){
        if (stylePackCancelable != null){
            stylePackCancelable.cancel();
        }
        if (tilePackCancelable != null){
            tilePackCancelable.cancel();
        }
    }
}
