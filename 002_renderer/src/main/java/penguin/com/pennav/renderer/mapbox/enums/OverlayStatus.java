/*
 * Three-valued status (Foreground, Underground, All) whose constants carry no string key.
 */
package penguin.com.pennav.renderer.mapbox.enums;

public enum OverlayStatus {
    Foreground,
    Underground,
    All,
}
