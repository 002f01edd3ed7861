/*
 * Paints a rounded square map pin and can render it to a bitmap. The layers are an optional outer
 * rounded rectangle in the stroke color, then an inset rounded rectangle filled with a vertical
 * gradient from the background color to its darkened shade, then an optional centred icon. The
 * constructor copies the configuration, fixes the bounds at 65×65 and only then builds the paints,
 * so the gradient is sized from those bounds.
 */
package penguin.com.pennav.renderer.mapbox.PinMarker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import penguin.com.pennav.renderer.mapbox.Models.PISquareDrawableConfigration;
import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;

public class PISquareDrawable extends Drawable {

    private Bitmap centerIcon;
    private int backgroundColor;
    private int strokeColor;
    private boolean isWithStroke = true;
    private Paint paint;

    Paint gradientPaint;
    private Paint strokePaint;
    private Paint iconPaint;

    public PISquareDrawable(PISquareDrawableConfigration config) {
        centerIcon = config.getCenterIcon();
        backgroundColor = config.getBackgroundColor();
        strokeColor = config.getStrokeColor();
        isWithStroke = config.isWithStroke();
        // Must run before init, because the gradient height is read from these bounds; with
        // 65-pixel bounds the gradient spans y 0 to 65 and clamps beyond.
        setBounds(0, 0, 65, 65);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);

        // strokePaint stays null when the stroke is off; draw checks the same flag before using
        // it.
        if (isWithStroke) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(strokeColor);
        }

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);

        int startColor = backgroundColor;
        int endColor = PIMapBoxUtil.darkenColor(backgroundColor);

        LinearGradient gradient = new LinearGradient(
                0, 0, 0, getBounds().height(),
                startColor, endColor,
                Shader.TileMode.CLAMP
        );
        gradientPaint.setShader(gradient);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // With 65-pixel bounds the radius is 9.75, shared by the outer and inner rectangles.
        float cornerRadius = getBounds().height() * 0.15f;
        RectF strokeRect = new RectF(0, 0, getBounds().width(), getBounds().height());
        if (isWithStroke){
            canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);
        }


        // The gradient square is 91% of the size and centred: with 65-pixel bounds it is 59.15
        // wide with a 2.925-pixel margin each side, leaving that rim of stroke color visible.
        float gradientWidth = getBounds().width() * 0.91f;
        float gradientHeight = getBounds().height() * 0.91f;
        float gradientLeft = (getBounds().width() - gradientWidth) / 2;
        float gradientTop = (getBounds().height() - gradientHeight) / 2;
        RectF gradientRect = new RectF(gradientLeft, gradientTop, gradientLeft + gradientWidth, gradientTop + gradientHeight);
        canvas.drawRoundRect(gradientRect, cornerRadius, cornerRadius, gradientPaint);


        float centerX = getBounds().width() / 2.0f;
        float centerY = getBounds().height() / 2.0f;

        if (centerIcon != null) {
            // The icon is scaled to half the width while keeping its aspect ratio. For example, a
            // 100×80 bitmap in 65-pixel bounds gets scale 0.325 and becomes 32.5×26, with its top
            // at 32.5 − 13 = 19.5.
            float desiredWidth = getBounds().width() * 0.5f;
            float scale = desiredWidth / centerIcon.getWidth();
            float iconHeight = centerIcon.getHeight() * scale;
            float iconLeft = centerX - (desiredWidth / 2);
            float iconTop = centerY - (iconHeight / 2);
            RectF iconRect = new RectF();
            iconRect.set(iconLeft, iconTop, iconLeft + desiredWidth, iconTop + iconHeight);
            // A null source rectangle draws the whole bitmap, stretched into iconRect.
            canvas.drawBitmap(centerIcon, null, iconRect, iconPaint);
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

    public Bitmap toBitmap(){
        // The bitmap is 65×65 unless setBounds changed the bounds after construction.
        Bitmap bitmap = Bitmap.createBitmap(getBounds().width(), getBounds().height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }
}
