/*
 * Paints a map pin: a filled main circle, a small downward triangle under it as the pointer, a dot
 * below the tip, and an optional image scaled into the circle, then renders it to a bitmap through
 * toBitmap. The three constructors differ in how colors are given and whether shadow, venue sizing
 * and a two-tone dot are set, and each builds the shared paint and path through init. draw reuses
 * the paint and sometimes replaces it between shapes, so the shadow settings decide which shapes
 * get a shadow.
 */
package penguin.com.pennav.renderer.mapbox.PinMarker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class PIMarkerDrawable extends Drawable {
    private final int viewWidth;
    private final int viewHeight;
    private Paint paint;
    private Path path;
    private int color;
    private int smallCircleColor;
    /**
     * The value -1 means unset, and only the second constructor changes it. When it is set, draw
     * paints the dot as a white ring around smallCircleColor. Because Color.WHITE is also -1,
     * passing white counts as unset.
     */
    private int smallCircleShadowColor = -1;
    private boolean isVenue = false;
    private float shadowRadius;
    private float arrowShadowRadius;
    private int shadowColor;
    /**
     * Main circle radius as a fraction of the smaller view dimension; draw shrinks it by a further
     * 0.8.
     */
    private float circleRadiusRatio = 0.4f;
    private float arrowSizeRatio = 0.25f;
    /**
     * Dot radius as a fraction of the main circle radius before the 0.8 shrink.
     */
    private float blueCircleSizeRatio = 0.1f;
    private Bitmap imageBitmap;
    private RectF imageRect;
    /**
     * Fraction of the view height by which the dot is pushed down and the arrow tip pulled up.
     */
    float shiftDistanceRatio = 0.01f;

    String defaultColor = "#000000";

    /**
     * In the constructors that take string colors, a color that fails to parse falls back to
     * black. The dot takes the same color as the background, so it is drawn in a single color.
     */
    public PIMarkerDrawable(Bitmap imageBitMap, String bgColor, int w, int h) {
        try {
            this.color = Color.parseColor(bgColor);
        } catch (Exception e) {
            this.color = Color.parseColor(defaultColor);
        }

        try {
            smallCircleColor = Color.parseColor(bgColor);
        } catch (Exception e) {
            smallCircleColor = Color.parseColor(defaultColor);
        }

        this.viewWidth = w;
        this.viewHeight = h;
        init();
        this.imageBitmap = imageBitMap;
        imageRect = new RectF();
        shadowRadius = 0;
        shadowColor = Color.GRAY;
        arrowShadowRadius = 0;
    }

    public PIMarkerDrawable(Bitmap imageBitMap, int bgColor, int smallCircleColor, int smallCirlceShadowColor, float blueCircleSizeRatio, int w, int h) {

        this.color = bgColor;
        this.smallCircleColor = smallCircleColor;
        this.smallCircleShadowColor = smallCirlceShadowColor;
        this.blueCircleSizeRatio = blueCircleSizeRatio;

        this.viewWidth = w;
        this.viewHeight = h;
        init();
        this.imageBitmap = imageBitMap;
        imageRect = new RectF();
        shadowRadius = 0;
        shadowColor = Color.GRAY;
        arrowShadowRadius = 0;
    }

    /**
     * Only this constructor sets venue sizing for the image and a shadow for the main circle.
     */
    public PIMarkerDrawable(Bitmap imageBitMap, String bgColor, boolean isVenue, float shiftDistanceRatio, float shadowRadius, int shadowColor, int w, int h) {

        this.isVenue = isVenue;

        try {
            this.color = Color.parseColor(bgColor);
        } catch (Exception e) {
            this.color = Color.parseColor(defaultColor);
        }

        try {
            smallCircleColor = Color.parseColor(bgColor);
        } catch (Exception e) {
            smallCircleColor = Color.parseColor(defaultColor);
        }

        this.viewWidth = w;
        this.viewHeight = h;
        init();
        this.imageBitmap = imageBitMap;
        imageRect = new RectF();
        this.shiftDistanceRatio = shiftDistanceRatio;
        this.shadowRadius = shadowRadius;
        this.shadowColor = shadowColor;
        arrowShadowRadius = 0;
    }


    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        path = new Path();
    }

    public void setShadow(float radius, int color) {
        shadowRadius = radius;
        shadowColor = color;
        invalidateSelf();
    }

    /**
     * Unlike setShadow, this does not call invalidateSelf, so the change shows only on the next
     * draw or toBitmap. It affects the arrow only when shadowRadius is also positive, since the
     * arrow's shadowed paint is built only in that branch.
     */
    public void setArrowShadowRadius(float arrowShadowRadius) {
        this.arrowShadowRadius = arrowShadowRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        // For a 100 by 100 view with the default ratios: circleRadius is 40, the dot radius is 4,
        // and the dot center is (50, 50 + 40 + 4 + 1) = (50, 95).
        float circleRadius = Math.min(viewWidth, viewHeight) * circleRadiusRatio;
        float smallCircleRadius = circleRadius * blueCircleSizeRatio;
        float smallCircleX = viewWidth / 2;
        float shiftDistanceSmallCircleY = viewHeight * shiftDistanceRatio;
        float smallCircleY = viewHeight / 2 + circleRadius + smallCircleRadius + shiftDistanceSmallCircleY;
        if (smallCircleShadowColor != -1) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(color);
        }
        // The dot is drawn at 80% of its radius, which is 3 after int truncation in the example.
        // With the ring, the inner fill is 60%, or 2.
        canvas.drawCircle(smallCircleX, smallCircleY, (int) (smallCircleRadius * 0.8), paint);
        if (smallCircleShadowColor != -1) {
            paint.setColor(smallCircleColor);
            canvas.drawCircle(smallCircleX, smallCircleY, (int) (smallCircleRadius * 0.6), paint);
        }

        // The shadow is set after the dot is painted, so only later shapes drawn with this paint
        // cast it, starting with the main circle.
        if (shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        }
        paint.setColor(color);

        float center_x = viewWidth / 2;
        float center_y = viewHeight / 2;
        // The visible circle has radius 32 in the example, 0.8 of circleRadius.
        float smallerCirleRadius = circleRadius * (float) 0.8;
        canvas.drawCircle(center_x, center_y, smallerCirleRadius, paint);

        float arrowSize = smallerCirleRadius * arrowSizeRatio;

        float x1 = center_x;
        // With arrowSize 8, the tip lands at y = 50 + 32 + 8 - 1 = 89. The base at y 81 lies
        // inside the circle, so only the point shows below it.
        float y1 = center_y + smallerCirleRadius + arrowSize - viewHeight * shiftDistanceRatio;


        path.reset();
        if (shadowRadius > 0) {
            // A fresh paint drops the main circle's shadow, so the arrow carries either no shadow
            // or only the light gray arrow shadow offset 2 pixels down. This new paint stays in
            // the field for later draws.
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            if (arrowShadowRadius > 0) paint.setShadowLayer(arrowShadowRadius, 0, 2, Color.LTGRAY);
        }
        // The base half-width is 0.6 of arrowSize, giving x from 45.2 to 54.8 in the example.
        path.moveTo(x1 - arrowSize * 0.6f, y1 - arrowSize);
        path.lineTo(x1, y1);
        path.lineTo(x1 + arrowSize * 0.6f, y1 - arrowSize);
        path.close();

        canvas.drawPath(path, paint);

        // The paint is replaced again so the image is drawn without the arrow shadow.
        if (arrowShadowRadius > 0) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }

        if (imageBitmap != null) {
            // The image is normally 0.9 of the visible radius wide, 28.8 in the example, while
            // venue markers use 62% of the view width instead. Height keeps the bitmap's aspect
            // ratio, so a 64 by 32 image at width 28.8 becomes 14.4 high, centered on the circle.
            float imageWidth = smallerCirleRadius * 0.9f;
            if (isVenue) imageWidth = viewWidth * 0.62f;
            float imageHeight = (imageWidth / imageBitmap.getWidth()) * imageBitmap.getHeight();
            float imageX = center_x - imageWidth / 2;
            float imageY = center_y - imageHeight / 2;
            imageRect.set(imageX, imageY, imageX + imageWidth, imageY + imageHeight);
            canvas.drawBitmap(imageBitmap, null, imageRect, paint);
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
        // Bounds are set for the Drawable contract, but draw computes every position from
        // viewWidth and viewHeight.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        setBounds(0, 0, viewWidth, viewHeight);
        draw(canvas);
        return bitmap;
    }
}
