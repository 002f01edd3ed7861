/*
 * Draws a filled coloured disc with a thin white ring and a centred white label, and can render
 * itself into a bitmap of the given size through toBitmap. The colour string is parsed once in the
 * constructor, falling back to black on any exception. draw sizes everything from the stored width
 * and height rather than the drawable's bounds.
 */
package penguin.com.pennav.renderer.mapbox.PinMarker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class PIDrawableCircleWithText extends Drawable {
    private final String labelText;
    private final int viewWidth;
    private final int viewHeight;
    private Paint paint;
    private int color;

    public PIDrawableCircleWithText(String labelText, String color, int smallCountCategoryCircleWidth, int smallCountCategoryCircleHeight) {
        this.labelText = labelText;

        try {
            this.color = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            this.color = Color.parseColor("#000000");
        }

        viewWidth = smallCountCategoryCircleWidth;
        viewHeight = smallCountCategoryCircleHeight;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        float circleRadiusRatio = 0.5f; // Ratio of view size for circle radius
        // Half the shorter side, e.g. 20 for a 40x48 drawable.
        float circleRadius = Math.min(viewWidth, viewHeight) * circleRadiusRatio;

        // Integer division happens before widening, so a width of 41 centres at 20.
        float center_x = viewWidth / 2;
        float center_y = viewHeight / 2;

        float whiteCircleRadius = circleRadius * 0.5f;
        Paint whiteCirclePaint = new Paint();
        whiteCirclePaint.setAntiAlias(true);
        whiteCirclePaint.setStyle(Paint.Style.STROKE);
        whiteCirclePaint.setColor(Color.WHITE);
        whiteCirclePaint.setStrokeWidth(2);
        // For radius 10, the 2 px stroke straddles the circle; the coloured disc drawn next at the
        // same radius covers its inner half, leaving a 1 px white edge.
        canvas.drawCircle(center_x, center_y, whiteCircleRadius, whiteCirclePaint);

        // Reset on every draw because the text step below leaves this shared paint white.
        paint.setColor(color);
        canvas.drawCircle(center_x, center_y, whiteCircleRadius, paint);

        // Draw the text in the center of the circle
        float textSize = circleRadius * 0.5f;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);

        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyphs sit centred on center_y.
        float textY = center_y - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(labelText, center_x, textY, paint);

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
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the bitmap, though draw itself reads only viewWidth and viewHeight.
        setBounds(0, 0, viewWidth, viewHeight);
        draw(canvas);
        return bitmap;
    }

}
