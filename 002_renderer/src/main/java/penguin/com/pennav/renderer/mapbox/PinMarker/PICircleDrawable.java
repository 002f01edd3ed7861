/*
 * Draws a filled circle of a given radius in a parsed color, falling back to black, with an
 * optional bitmap centered on it, and renders the result into a bitmap through toBitmap. The
 * constructor derives a square canvas twice the radius wide and prepares the fill paint, and draw
 * then works only from these fields.
 */
package penguin.com.pennav.renderer.mapbox.PinMarker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class PICircleDrawable extends Drawable {
    private Bitmap centerIcon;
    private Paint paint;
    private float radius;
    private final int viewWidth;
    private final int viewHeight;
    private int color;

    public PICircleDrawable(Bitmap centerIcon, String circleColor, float radius) {
        this.centerIcon = centerIcon;
        this.radius = radius;
        // The cast truncates, so radius 10.5 gives a 21 by 21 canvas while the circle keeps radius
        // 10.5 around a center of 10. The circle then reaches half a pixel past the left and top
        // edges.
        viewWidth = (int) ((radius * 2));
        viewHeight = (int) ((radius * 2));

        try {
            color = Color.parseColor(circleColor);
        } catch (Exception e) {
            e.printStackTrace();
            color = Color.parseColor("#000000");
        }

        init(color);
    }

    private void init(int color) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        float center_x = viewWidth / 2;
        float center_y = viewHeight / 2;
        canvas.drawCircle(center_x, center_y, radius, paint);

        if (centerIcon != null) {
            float iconWidth = centerIcon.getWidth();
            float iconHeight = centerIcon.getHeight();
            // An icon larger than the circle is still centered and spills over the circle's edge,
            // and any part outside the bitmap is cut off.
            float iconLeft = center_x - iconWidth / 2;
            float iconTop = center_y - iconHeight / 2;

            canvas.drawBitmap(centerIcon, iconLeft, iconTop, null);

        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    public Bitmap toBitmap() {
        // The size matches the canvas computed in the constructor, so the circle touches all four
        // edges.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        setBounds(0, 0, viewWidth, viewHeight);
        draw(canvas);
        return bitmap;
    }

}
