/*
 * Converts integer lists to and from JSON text with Gson, so Room can store them in one column.
 */
package app.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class IntegerListConverter {

    @TypeConverter
    public static String toJson(List<Integer> list) {
        return new Gson().toJson(list);
    }

    @TypeConverter
    public static List<Integer> fromJson(String data) {
        // The anonymous TypeToken subclass keeps the List<Integer> element type, which erasure
        // would otherwise lose.
        Type type = new TypeToken<List<Integer>>() {}.getType();
        return new Gson().fromJson(data, type);
    }

    public static String toJson2(List<Integer> list) {
        return toJson(list);
    }

    public static List<Integer> fromJson2(String data) {
        return fromJson(data);
    }
}
