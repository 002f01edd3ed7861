/*
 * Bitmap helpers: one renders a drawable into a bitmap, and the other crops a bitmap to a centred
 * circle with a white ring.
 */
package penguin.com.pennav.renderer.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ImageUtil {

    /**
     * Draw a drawable into a bitmap of its own size (at least 1x1)
     */
    public static Bitmap getDrawableImage(Drawable drawable) {
        // Drawables without an intrinsic size report -1, so each side is clamped to 1 to keep
        // createBitmap from failing.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Cut the bitmap to a circle and ring it with a white border
     */
    public static Bitmap getCroppedBitmapWithWhiteBorder(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The border is a twentieth of the side but at least 2 px, so a 100 px side gives 5 and a
        // 30 px side gives 2.
        float border = Math.max(2f, size / 20f);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - border, paint);
        // The opaque circle drawn first acts as a mask, and SRC_IN keeps bitmap pixels only where
        // that circle is.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the square crop along the longer side; for example, a 200x100 bitmap gives size
        // 100 and left 50.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(border);
        // The stroke is centred on radius size/2 - border/2 with width border, so it runs from the
        // image circle out to the bitmap edge.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - border / 2f, borderPaint);
        return output;
    }
}
