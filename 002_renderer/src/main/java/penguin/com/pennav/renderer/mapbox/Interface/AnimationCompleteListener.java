/*
 * Callback interface that reports whether an animation finished, as a boolean.
 */
package penguin.com.pennav.renderer.mapbox.Interface;

public interface AnimationCompleteListener {
    void onAnimationComplete(boolean completed);
}
