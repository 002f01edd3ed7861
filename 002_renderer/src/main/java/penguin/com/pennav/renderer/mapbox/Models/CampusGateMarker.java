/*
 * Builds a marker bitmap for map display in the constructor, and getBitmap hands back the result.
 * The source image is scaled to a height-by-height square and placed on a larger transparent
 * canvas. That canvas is filled with a shape that is arched on top and square at the bottom,
 * painted with a top-to-bottom gradient from the given color to a darker shade. The scaled image
 * is then drawn over the shape.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import androidx.annotation.Keep;

import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;

@Keep
public class CampusGateMarker {
    /**
     * The white default is always replaced, because the only constructor assigns the caller's
     * color.
     */
    private int backgroundColor = Color.WHITE;

    private Bitmap newBitmap;

    public CampusGateMarker(Bitmap oldBitmap, float height, int backgroundColor) {

        // Padding is 0.8 of the height: half goes on each side, a full padding above the image,
        // and 0.4 of it below. For example, height 100 gives padding 80, a 180x212 canvas, and the
        // image drawn at (40, 80), leaving 32 px under it.
        float padding = height * 0.8F;

        this.backgroundColor = backgroundColor;

        // The float height is truncated to int, and scaling runs without filtering.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(oldBitmap, (int) height, (int) height, false);


        // This local shadows the field, which is only assigned once drawing is done.
        Bitmap newBitmap = getEmptyBitmap(scaledBitmap, padding);

        Path path = createBackgroundPath(newBitmap);

        Canvas canvas = new Canvas(newBitmap);

        // The background is painted first so the image drawn next sits on top of it.
        canvas.drawPath(path, getBackgroundPaint(newBitmap));

        canvas.drawBitmap(scaledBitmap, padding / 2, padding, new Paint());


        this.newBitmap = newBitmap;
    }


    private Paint getBackgroundPaint(Bitmap newBitmap) {
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(this.backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        int startColor = this.backgroundColor;
        int endColor = PIMapBoxUtil.darkenColor(this.backgroundColor);
        // The gradient spans the whole bitmap height, and CLAMP holds the end colors beyond it.
        LinearGradient linearGradient = new LinearGradient(
                0, 0, 0, newBitmap.getHeight(),
                startColor, endColor,
                Shader.TileMode.CLAMP
        );

        backgroundPaint.setShader(linearGradient);

        return backgroundPaint;
    }

    private Path createBackgroundPath(Bitmap newBitmap) {
        Path backgroundPath = new Path();
        // Runs from the bottom-left corner up to mid-height, then curves through control points at
        // both top corners to mid-height on the right, then down and closed, so the upper half
        // forms a dome.
        backgroundPath.moveTo(0, newBitmap.getHeight());
        backgroundPath.lineTo(0, newBitmap.getHeight() / 2f);
        backgroundPath.cubicTo(
                0, 0, newBitmap.getWidth(), 0, newBitmap.getWidth(), newBitmap.getHeight() / 2f
        );
        backgroundPath.lineTo(newBitmap.getWidth(), newBitmap.getHeight());
        backgroundPath.close();
        return backgroundPath;
    }


    private Bitmap getEmptyBitmap(Bitmap oldBitmap, float padding) {
        return Bitmap.createBitmap(
                (int) (oldBitmap.getWidth() + padding),
                (int) (oldBitmap.getHeight() + (padding * 1.4F)),
                Bitmap.Config.ARGB_8888
        );
    }

    public Bitmap getBitmap() {
        return newBitmap;
    }

}
