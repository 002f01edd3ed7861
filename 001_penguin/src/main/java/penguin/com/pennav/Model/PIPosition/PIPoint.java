/*
 * Pairs a pixel position on a floor map, as integer and float points, with a geographic coordinate
 * for each. The constructor only stores the four references, any of which may be null.
 */
package penguin.com.pennav.Model.PIPosition;

import android.graphics.Point;
import android.graphics.PointF;

import penguin.com.pennav.Util.PILocationUtil;

public class PIPoint {
    public Point point;
    public PICLocation coordinate;
    public PointF floatPoint;
    public PICLocation floatCoordinate;


    public PIPoint(Point point, PICLocation coordinate, PointF floatPoint, PICLocation floatCoordinate) {

        try {

            this.point = point;
            this.coordinate = coordinate;

            this.floatPoint = floatPoint;
            this.floatCoordinate = floatCoordinate;

        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("PIPoint - Constructor : " + Ex.getMessage());
        }
    }

}
