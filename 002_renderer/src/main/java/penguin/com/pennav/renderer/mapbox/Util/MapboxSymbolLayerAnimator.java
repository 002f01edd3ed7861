/*
 * Plays a short bounce on a map SymbolLayer: the icon grows, the label text grows and the icon
 * rocks back and forth, all started together. Each animator writes its value to the layer on every
 * frame. Each frame first checks that a layer with the given id still exists in the style, so
 * updates stop once the layer is removed.
 */
package penguin.com.pennav.renderer.mapbox.Util;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;

public class MapboxSymbolLayerAnimator {
    private SymbolLayer symbolLayer;
    private AnimatorSet animatorSet;
    private Style style;
    private String nameId;

    public MapboxSymbolLayerAnimator(SymbolLayer symbolLayer, String nameId, Style style) {
        this.symbolLayer = symbolLayer;
        // One AnimatorSet per instance, reused by every startAnimations call.
        animatorSet = new AnimatorSet();
        this.style = style;
        this.nameId = nameId;
    }

    // Создаем анимацию изменения размера иконки
    private ValueAnimator createIconSizeAnimator() {
        try {
            // Runs a single 150 ms pass from 0.7 to 1.3; with a repeat count of 0 the reverse mode
            // has no effect, so the icon is left at size 1.3.
            ValueAnimator animator = ValueAnimator.ofFloat(0.7f, 1.3f);
            animator.setDuration(150);
            animator.setRepeatCount(0);
            animator.setRepeatMode(ValueAnimator.REVERSE);

            animator.addUpdateListener(animation -> {
                float animatedValue = (float) animation.getAnimatedValue();
                if (symbolLayer != null && isEixstonStyle()) {
                    // The bottom anchor keeps the icon's base on the point while it scales.
                    symbolLayer.iconAnchor(IconAnchor.BOTTOM).iconSize(animatedValue);
                }
            });

            return animator;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    // Создаем анимацию изменения размера текста
    private ValueAnimator createTextSizeAnimator() {
        try {
            // The text goes from 10 to 13 over 200 ms and stays at 13 afterwards.
            ValueAnimator animator = ValueAnimator.ofFloat(10f, 13f);
            animator.setDuration(200);
            animator.setRepeatCount(0);
            animator.setRepeatMode(ValueAnimator.REVERSE);

            animator.addUpdateListener(animation -> {
                float animatedValue = (float) animation.getAnimatedValue();
                if (symbolLayer != null && isEixstonStyle()) {
                    symbolLayer.textSize(animatedValue);
                }
            });

            return animator;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    // Создаем анимацию покачивания иконки
    private ValueAnimator createIconRotateAnimator() {
        try {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 5f);
            animator.setDuration(200);
            // Three reversing repeats give four 200 ms passes, 0→5→0→5→0 degrees, so the icon ends
            // upright after 800 ms.
            animator.setRepeatCount(3);
            animator.setRepeatMode(ValueAnimator.REVERSE);

            animator.addUpdateListener(animation -> {
                float angle = (float) animation.getAnimatedValue();
                if (symbolLayer != null && isEixstonStyle()) {
                    symbolLayer.iconAnchor(IconAnchor.BOTTOM).iconRotate(angle);
                }
            });

            return animator;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    // Запускаем анимации
    public void startAnimations() {
        try {
            ValueAnimator iconSizeAnimator = createIconSizeAnimator();
            ValueAnimator textSizeAnimator = createTextSizeAnimator();
            ValueAnimator iconRotateAnimator = createIconRotateAnimator();

            // All three start together, and the set lasts as long as its longest member, the 800
            // ms rotation.
            animatorSet.play(iconSizeAnimator).with(textSizeAnimator).with(iconRotateAnimator);
            animatorSet.start();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public Boolean isEixstonStyle(){
        if (this.style == null){
            return false;
        }
        if (this.nameId == null){
            return false;
        }
        // False when the style or id is missing; otherwise whether the style currently has a layer
        // with this id.
        return this.style.styleLayerExists(nameId);
    }
}
