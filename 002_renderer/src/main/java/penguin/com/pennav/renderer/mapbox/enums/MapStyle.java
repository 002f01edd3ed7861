/*
 * Holds two Mapbox style URIs, one per constant; getMapStyle returns the URI a constant was built
 * with.
 */
package penguin.com.pennav.renderer.mapbox.enums;

public enum MapStyle {
        STYLE("mapbox://styles/sample-user/clg3etk5x003i01mwn7wne3n8"),
        STYLE2("mapbox://styles/sample-user/clj5nbecv002k01r2e5vp3rqe");

        /**
         * Set only by the constructor.
         */
        private String mapStyle;
        MapStyle(String mapStyle) {
            this.mapStyle = mapStyle;
        }

        public String getMapStyle() {
            return mapStyle;
        }
    }
