/*
 * Holds a floor id, an edge id and an x/y position as nullable Integers, with fluent with-setters
 * that return this so calls can be chained. SerializedName fixes the keys Gson uses to those that
 * ToJson writes, and Keep stops shrinking from renaming the class.
 */
package penguin.com.pennav.Model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Location
{
    @SerializedName("floorId")
    private Integer floorId;
    @SerializedName("edgeId")
    private Integer edgeId;
    @SerializedName("x")
    private Integer x;
    @SerializedName("y")
    private Integer y;

    public Integer getFloorId() {
        return floorId;
    }

    public Location withFloorId(Integer floorId) {
        this.floorId = floorId;
        return this;
    }

    public Integer getEdgeId() {
        return edgeId;
    }

    public Location withEdgeId(Integer edgeId) {
        this.edgeId = edgeId;
        return this;
    }

    public Integer getX() {
        return x;
    }

    public Location withX(Integer x) {
        this.x = x;
        return this;
    }

    public Integer getY() {
        return y;
    }

    public Location withY(Integer y) {
        this.y = y;
        return this;
    }

    /**
     * Builds the org.json object by hand. A null field is put as null, which removes the key, so
     * it is absent from the result. On a JSONException an empty object is returned instead of
     * throwing.
     */
    public JSONObject ToJson()
    {
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("floorId", this.floorId );
            obj.put("edgeId", this.edgeId );
            obj.put("x", this.x );
            obj.put("y", this.y );
            return obj;
        }
        catch (JSONException jex)
        {
            return new JSONObject();
        }
    }
}
