/*
 * Room type converters that store a ThreeDimensionalModel as a JSON string column and rebuild it
 * from that string, sharing one static Gson instance.
 */
package penguin.com.pennav.Database;

import androidx.annotation.Keep;
import androidx.room.TypeConverter;

import com.google.gson.Gson;

import penguin.com.pennav.Database.Tables.ThreeDimensionalModel;

@Keep
public class ThreeDimensionalModelConverter {
    private static Gson gson = new Gson();

    @TypeConverter
    public static ThreeDimensionalModel toThreeDModel(String data) {
        // Null passes through both directions, so a null column gives a null model and a null
        // model is stored as null.
        return data == null ? null : gson.fromJson(data, ThreeDimensionalModel.class);
    }

    @TypeConverter
    public static String fromThreeDModel(ThreeDimensionalModel threeDimensionalModel) {
        return threeDimensionalModel == null ? null : gson.toJson(threeDimensionalModel);
    }
}
