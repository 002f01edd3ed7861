/*
 * Renders a marker bitmap from a center icon plus a small badge bitmap laid over it near the top
 * right. Both constructors take the canvas size from the configuration, parse the count color with
 * a black fallback, and turn the badge source into a bitmap up front. Callers then call toBitmap,
 * which makes a bitmap with room for the vertical offset and runs draw into it. draw places
 * everything from the stored width and height, not from the drawable's bounds.
 */
package penguin.com.pennav.renderer.mapbox.PinMarker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;

@Keep
public class ImageCircleMarkerWithPointer extends Drawable {

    private final int viewWidth;
    private final int viewHeight;
    private final Bitmap centerIcon;
    private final Bitmap topRightIcon;
    private final float topRightIconTopRatio;
    private final float topRightIconLeftRatio;
    private final int extraSpaceForTopIcon;
    private int color;

    /**
     * The badge is the configuration's count text and count color rendered by
     * PIDrawableCircleWithText at the small circle size, while the whole marker takes the big
     * circle size. With the fixed ratios and a 100 by 100 marker, the badge is drawn at (40,
     * 0.0001), so it sits effectively at the top edge.
     */
    public ImageCircleMarkerWithPointer(MarkerConfiguration markerConfiguration, Bitmap centerIcon) {

        try {
            color = Color.parseColor(markerConfiguration.getCategoryCountColor());
        } catch (Exception e) {
            e.printStackTrace();
            color = Color.parseColor("#000000");
        }

        this.centerIcon = centerIcon;
        topRightIcon = new PIDrawableCircleWithText(markerConfiguration.getCategoryCountText(), markerConfiguration.getCategoryCountColor(), markerConfiguration.getSmallCountCategoryCircleWidth(), markerConfiguration.getSmallCountCategoryCircleHeight()).toBitmap();

        viewWidth = markerConfiguration.getBigCountCategoryCircleWidth();
        viewHeight = markerConfiguration.getBigCountCategoryCircleHeight();
        topRightIconLeftRatio = 0.4f;
        topRightIconTopRatio = 0.000001f;
        extraSpaceForTopIcon = 5;
        init();
    }

    /**
     * Here the marker takes the small circle size. The passed topRightIcon is centered on a filled
     * circle in the count color whose radius is a fifth of the width, using integer division: a
     * width of 52 gives radius 10 and a 20 by 20 badge. The field, not the parameter, ends up
     * holding the wrapped bitmap.
     */
    public ImageCircleMarkerWithPointer(MarkerConfiguration markerConfiguration, Bitmap centerIcon, Bitmap topRightIcon, float topRightIconLeftRatio, float topRightIconTopRatio, int extraSpaceForTopIcon) {

        try {
            color = Color.parseColor(markerConfiguration.getCategoryCountColor());
        } catch (Exception e) {
            e.printStackTrace();
            color = Color.parseColor("#000000");
        }

        this.centerIcon = centerIcon;
        viewWidth = markerConfiguration.getSmallCountCategoryCircleWidth();
        viewHeight = markerConfiguration.getSmallCountCategoryCircleHeight();
        this.topRightIconLeftRatio = topRightIconLeftRatio;
        this.topRightIconTopRatio = topRightIconTopRatio;

        PICircleDrawable starIconMarkerDrawable = new PICircleDrawable(topRightIcon, markerConfiguration.getCategoryCountColor(), (int) (viewWidth / 5));

        this.topRightIcon = starIconMarkerDrawable.toBitmap();
        this.extraSpaceForTopIcon = extraSpaceForTopIcon;
        init();
    }

    private void init() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        // Integer division happens before the conversion to float, so an odd width of 45 gives a
        // center of 22, not 22.5.
        float center_x = viewWidth / 2;
        float center_y = viewHeight / 2;
        if (centerIcon != null) {
            float iconWidth = centerIcon.getWidth();
            float iconHeight = centerIcon.getHeight();
            float iconLeft = center_x - iconWidth / 2;
            float iconTop = center_y - iconHeight / 2;

            // The center icon is moved down by extraSpaceForTopIcon pixels, and toBitmap adds the
            // same amount to the bitmap height so the shifted icon still fits.
            canvas.drawBitmap(centerIcon, iconLeft, iconTop + extraSpaceForTopIcon, null);

        }
        if (topRightIcon != null) {
            // The badge position is a fraction of the marker size and ignores the badge's own
            // size, so a wide badge can run past the bitmap's right edge and be cut off there.
            float iconLeft = viewWidth * topRightIconLeftRatio;
            float iconTop = viewHeight * topRightIconTopRatio;

            canvas.drawBitmap(topRightIcon, iconLeft, iconTop, null);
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
        // Reported as translucent because the pixels around the icons stay transparent in the
        // ARGB_8888 bitmap.
        return PixelFormat.TRANSLUCENT;
    }


    public Bitmap toBitmap() {
        // Width and height both get extraSpaceForTopIcon added. The bounds set below do not change
        // what draw paints, since draw reads the fields directly.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth + extraSpaceForTopIcon, viewHeight + extraSpaceForTopIcon, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        setBounds(0, 0, viewWidth + extraSpaceForTopIcon, viewHeight);
        draw(canvas);
        return bitmap;
    }

}
