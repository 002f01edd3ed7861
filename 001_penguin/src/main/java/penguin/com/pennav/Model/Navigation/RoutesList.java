/*
 * Gson-mapped response holding a success flag, a message and a list of RouteData alternatives.
 * data starts as an empty list, so it is non-null after construction. withData keeps that same
 * list object and refills it from the argument.
 */
package penguin.com.pennav.Model.Navigation;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import penguin.com.pennav.Model.GsonModel;
import penguin.com.pennav.Util.PILocationUtil;

@Keep
public class RoutesList extends GsonModel implements Serializable {

    @SerializedName("result")
    public boolean result;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ArrayList<RouteData> data = new ArrayList<>();

    public RoutesList(boolean result, String message) {
        try {
            this.result = result;
            this.message = message;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Route - Constructor : " + e.getMessage());
        }
    }

    public RoutesList withResult(boolean result) {
        this.result = result;
        return this;
    }

    public RoutesList withMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Clears the current entries and then copies the given elements in, so the caller's list is
     * not shared. A null argument throws from addAll after data has already been cleared.
     */
    public RoutesList withData(ArrayList<RouteData> routeData) {
        data.clear();
        data.addAll(routeData);
        return this;
    }

    @Override
    public String toString() {
        return "RoutesList{result=" + this.result + ", message='" + this.message + '\'' + ", data=" + data + '}';
    }
}
