/*
 * Draws a filled triangle with its flat edge along the top of the bounds and its point at the
 * bottom centre, and can also draw itself into a square bitmap. The fill fades from fully
 * transparent at the top to a settable colour at the point. draw rebuilds the shader and path from
 * the current bounds on every call, which is why toBitmap must set the bounds first.
 * setGradientColor changes only the bottom colour and asks for a redraw.
 */
package penguin.com.pennav.renderer.mapbox.Bluedot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TriangleDrawable extends Drawable {

    private Paint paint;
    private Path path;
    private int startColor = Color.TRANSPARENT;
    private int endColor = Color.BLUE;

    public TriangleDrawable() {
        paint = new Paint();
        // This alpha of 200 out of 255 scales whatever the shader paints, so even the solid point
        // stays partly see-through until setAlpha replaces it.
        paint.setAlpha(200);
        path = new Path();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Only width and height are used, and drawing starts at (0,0), so a bounds rect with a
        // nonzero left or top changes the size but not the position.
        final float width = getBounds().width();
        final float height = getBounds().height();

        // Create a linear gradient shader
        Shader shader = new LinearGradient(
                0, 0, 0, height, startColor, endColor, Shader.TileMode.CLAMP);

        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL);

        // Define the triangle path
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width / 2, height);
        path.close();

        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return paint.getAlpha();
    }

    /**
     * For size 64 this draws the top edge from (0,0) to (64,0) and the point at (32,64). The
     * drawable keeps these 0..size bounds afterwards. Bitmap.createBitmap throws if size is 0 or
     * negative.
     */
    public Bitmap toBitmap(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        setBounds(0, 0, size, size);
        draw(canvas);
        return bitmap;
    }

    /**
     * Only the end colour at the point changes. The top stays transparent.
     */
    public void setGradientColor(@ColorInt int color) {
        this.endColor = color;
        invalidateSelf();
    }
}
