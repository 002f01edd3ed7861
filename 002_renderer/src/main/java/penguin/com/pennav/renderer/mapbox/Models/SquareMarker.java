/*
 * Builds a square marker bitmap on a background thread: the icon is scaled to a square and framed
 * by a white rounded border with a soft black outer shadow. When selected, the marker also gets
 * extra canvas height for a white pointer triangle and dot below the frame. The constructor starts
 * the work at once, and callers collect the result through getFuture. Every drawing helper reads
 * boarderWidth, which the async task sets before drawing begins.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.Keep;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Keep
public class SquareMarker {
    private final int shadowOpacity = 100;
    private final float radius;
    /**
     * Not final because the async task assigns it, as 8% of the marker size, before any helper
     * reads it.
     */
    private float boarderWidth;
    private final int boarderColor = Color.WHITE;
    private final int shadowColor = Color.BLACK;
    private final boolean isSelected;
    CompletableFuture<Bitmap> future;

    /**
     * Returns immediately; the bitmap is produced on a dedicated single-thread executor and
     * delivered through future. markerSize is the side length the icon is scaled to, without
     * filtering.
     */
    public SquareMarker(int markerSize, Bitmap bgIconBitmap, float radius, boolean isSelected) {
        this.radius = radius;
        this.isSelected = isSelected;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        future = CompletableFuture.supplyAsync(() -> {
            Bitmap imageBitmap = Bitmap.createScaledBitmap(bgIconBitmap, markerSize, markerSize, false);
            // For markerSize 100 this gives an 8 px border, so the final canvas is 116 px wide.
            boarderWidth = markerSize * 0.08f;
            return getMarkerBox(imageBitmap, shadowOpacity);
        }, executor);
        // Lets the already submitted task finish, then releases the thread.
        executor.shutdown();
    }

    private Paint getShadowPaint(int shadowAlpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(shadowColor);
        paint.setAlpha(shadowAlpha);
        paint.setAntiAlias(true);
        // OUTER blur paints only the halo outside the filled path, half a border wide, so the
        // shadow never darkens the frame itself.
        paint.setMaskFilter(new BlurMaskFilter(boarderWidth / 2, BlurMaskFilter.Blur.OUTER));
        return paint;
    }

    private void drawShadow(Canvas canvas, Path boarderPath, int shadowAlpha) {
        canvas.drawPath(boarderPath, getShadowPaint(shadowAlpha));
    }

    /**
     * Layers are stacked in order, so later ones cover earlier ones: shadow halo, optional
     * pointer, white border fill, then the rounded icon on top.
     */
    private Bitmap getMarkerBox(Bitmap roundedBitmap, int shadowAlpha) {
        Paint boarderPaint;
        Paint bitmapPaint;
        boarderPaint = new Paint();
        bitmapPaint = new Paint();
        boarderPaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
        int bgColor = Color.TRANSPARENT;
        Bitmap canvasBitmap = getWholeCanvasBitmap(roundedBitmap);
        Canvas canvas = new Canvas(canvasBitmap);
        RectF rectangle = getBoarderRectF(roundedBitmap);
        // Border corners use 1.2 times the icon radius because the border rectangle is larger than
        // the icon.
        Path boarderPath = getBoarderPath(rectangle, getRadiusArray(radius * 1.2f));
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(bgColor);
        //draw transparent rounded boder
        canvas.drawRoundRect(rectangle, radius, radius, bitmapPaint);
        //Set bitmap Paint mode to create hover
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //draw shadow
        drawShadow(canvas, boarderPath, shadowAlpha);
        boarderPaint.setAntiAlias(true);
        boarderPaint.setColor(boarderColor);
        // Drawn before the border, so the triangle's top edge, which starts at the rectangle's
        // bottom, is tucked under the frame.
        if (isSelected) drawBottomStuff(canvas, rectangle.bottom);
        //draw boarder under the bitmap
        canvas.drawPath(boarderPath, boarderPaint);
        //draw bitmap
        Bitmap bitmap = getRoundedCornerBitmap(roundedBitmap, radius);
        // With an 8 px border the icon covers 8..108 while the border rectangle spans 4..112,
        // leaving a 4 px white ring.
        canvas.drawBitmap(bitmap, boarderWidth, boarderWidth, boarderPaint);
        return canvasBitmap;
    }


    /**
     * Sizes here are fixed pixels, not scaled with the marker. On a selected 116x139 canvas the
     * dot centres at x 61, y 132.5, and the triangle's point lies 10.8 px below y.
     */
    private void drawBottomStuff(Canvas canvas, float y) {
        Paint dot = new Paint();
        dot.setColor(Color.WHITE);
        dot.setShadowLayer(2, 0, 0, Color.BLACK);
        float triangleHeight = 6f;
        float shadowWidth = 0.5f;
        float centerX = (canvas.getWidth() / 2f) + (triangleHeight / 2);
        float centerY = (canvas.getHeight()) - triangleHeight - shadowWidth;
        canvas.drawCircle(centerX, centerY, triangleHeight, dot);


        Path trianglePath = new Path();
        Paint trianglePaint = new Paint();
        trianglePaint.setAntiAlias(true);
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setColor(Color.WHITE);
        trianglePaint.setShadowLayer(2, 2, 0, Color.DKGRAY);

        trianglePaint.setMaskFilter(new BlurMaskFilter(15f, BlurMaskFilter.Blur.OUTER));


        float size = triangleHeight;
        float topX = centerX - size * 0.9f;
        float topY = y;
        float bottomX = centerX + size * 0.9f;
        float bottomY = y;
        float pointX = centerX;
        float pointY = y + size * 1.8f;

        trianglePath.moveTo(topX, topY);
        trianglePath.lineTo(pointX, pointY);
        trianglePath.lineTo(bottomX, bottomY);
        trianglePath.close();

        canvas.drawPath(trianglePath, trianglePaint);

        trianglePaint.setMaskFilter(null);
        // A zero shadow radius removes the shadow layer, so this second pass fills the triangle
        // solidly over the blurred halo from the first pass.
        trianglePaint.setShadowLayer(0, 2, 0, Color.WHITE);
        canvas.drawPath(trianglePath, trianglePaint);
    }


    private RectF getBoarderRectF(Bitmap roundedBitmap) {
        //create rectangle where boarder will be drawn
        float left, top, right, bottom;
        left = top = boarderWidth / 2;
        // For a 100 px icon and 8 px border the rectangle spans 4..112, centred in the 116 px
        // square.
        right = roundedBitmap.getWidth() + 3 * (boarderWidth / 2);
        bottom = roundedBitmap.getHeight() + 3 * (boarderWidth / 2);
        return new RectF(left, top, right, bottom);
    }

    private Bitmap getWholeCanvasBitmap(Bitmap roundedBitmap) {
        float scale = 1f;
        // Selected markers get 20% more height (116 becomes 139 after truncation) to fit the
        // pointer; width is unchanged.
        if (isSelected) scale = 1.2f;
        int w = (int) (roundedBitmap.getWidth() + 2 * boarderWidth);
        float h = roundedBitmap.getHeight() + 2 * boarderWidth;
        //canvas bitmap will hold the bitmap after adding bodrer
        Bitmap unEdited = Bitmap.createBitmap(w, (int) (h * scale), Bitmap.Config.ARGB_8888);
        return getRoundedCornerBitmap(unEdited, radius);
    }

    /**
     * An opaque round rect is drawn first, then SRC_IN keeps source pixels only inside that shape;
     * pixels is the corner radius.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        //set the bitmap to show only on the shape of the drawn rect on canvas
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    private Path getBoarderPath(RectF rectangle, float[] borderRadiusArray) {
        //create rounded rect boarder path
        Path boarderPath = new Path();
        boarderPath.addRoundRect(rectangle, borderRadiusArray, Path.Direction.CW);
        return boarderPath;
    }

    /**
     * Path.addRoundRect takes an x and a y radius for each of the four corners, hence eight
     * values.
     */
    private float[] getRadiusArray(float radius) {
        //create an array of radius for an rounded rect with equal corners
        return new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }

    public CompletableFuture<Bitmap> getFuture() {
        return future;
    }
}
