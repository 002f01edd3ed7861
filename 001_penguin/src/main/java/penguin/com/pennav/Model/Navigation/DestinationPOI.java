/*
 * Names the point of interest a Destination points at, by numeric id and display name, mapped to
 * the JSON keys id and name.
 */
package penguin.com.pennav.Model.Navigation;

import com.google.gson.annotations.SerializedName;

import penguin.com.pennav.Model.GsonModel;
import penguin.com.pennav.Util.PILocationUtil;

public class DestinationPOI extends GsonModel {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    public DestinationPOI(int id, String name) {
        try {
            this.id = id;
            this.name = name;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("DestinationPOI - Constructor : " + e.getMessage());
        }
    }

    /**
     * withId and withName overwrite the field in place and return this for chaining; a null name
     * is stored as is.
     */
    public DestinationPOI withId(int id) {
        this.id = id;
        return this;
    }

    public DestinationPOI withName(String name) {
        this.name = name;
        return this;
    }
}
