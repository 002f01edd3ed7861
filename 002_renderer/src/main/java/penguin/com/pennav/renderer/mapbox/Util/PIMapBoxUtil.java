package penguin.com.pennav.renderer.mapbox.Util;

import android.graphics.Color;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

public class PIMapBoxUtil {

    /**
     * @param placeArray coordinate as [longitude, latitude]
     * @return the geojson point of the coordinate
     */
    public static Point GetGeojsonPoint(double[] placeArray) {
        return Point.fromLngLat(placeArray[0], placeArray[1]);
    }

    public static ArrayList<Point> GetGeojsonPointsList(List<double[]> placeArrays) {
        ArrayList<Point> points = new ArrayList<>();
        for (double[] placeArray : placeArrays) {
            points.add(GetGeojsonPoint(placeArray));
        }
        return points;
    }

    /**
     * @return the same colour with its brightness lowered by a fifth (gradient end colour)
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
