package penguin.com.pennav.renderer.mapbox.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class PIRenderUtil {

    /**
     * @return a bitmap of the base's size with the top image drawn at its centre
     */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0f, 0f, null);
        canvas.drawBitmap(top, (base.getWidth() - top.getWidth()) / 2f, (base.getHeight() - top.getHeight()) / 2f, null);
        return result;
    }
}
