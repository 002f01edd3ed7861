/*
 * Gives subclasses a toString that serialises their fields to JSON with Gson.
 */
package penguin.com.pennav.Model;

import com.google.gson.Gson;

public class GsonModel {

    @Override
    public String toString()
    {
        return new Gson().toJson(this);
    }
}
