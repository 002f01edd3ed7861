/*
 * Robolectric checks of the Room type converters used by Venue2's non-SQLite columns. The integer
 * list must survive a JSON round trip as a compact array, and the 3D-model JSON must read into its
 * fields, write back, and map null to null.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import penguin.com.pennav.Database.Tables.ThreeDimensionalModel;
import penguin.com.pennav.Database.ThreeDimensionalModelConverter;

/** The JSON converters that Room uses for the list and 3D-model columns of venue rows. */
@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {

    @Test
    public void floorIdsSurviveTheColumnRoundTrip() {
        List<Integer> ids = Arrays.asList(3, 7, 11);
        // The expected column text "[3,7,11]" has no spaces, so a change in the JSON formatting
        // breaks this assertion even if reading back still works.
        String column = IntegerListConverter.toJson(ids);
        assertEquals("[3,7,11]", column);
        assertEquals(ids, IntegerListConverter.fromJson(column));
    }

    @Test
    public void threeDimensionalModelReadsItsJsonAndNullStaysNull() {
        // The model JSON carries only url, centerLongitude and centerLatitude, and these are the
        // fields asserted.
        ThreeDimensionalModel model = ThreeDimensionalModelConverter.toThreeDModel(
                "{\"url\":\"http://h/m.glb\",\"centerLongitude\":35.2,\"centerLatitude\":31.7}");
        assertEquals("http://h/m.glb", model.getUrl());
        assertEquals(35.2, model.getCenterLongitude(), 0);
        assertEquals(31.7, model.getCenterLatitude(), 0);
        // The round trip through fromThreeDModel is checked on the url alone.
        assertEquals(model.getUrl(), ThreeDimensionalModelConverter.toThreeDModel(
                ThreeDimensionalModelConverter.fromThreeDModel(model)).getUrl());
        assertNull(ThreeDimensionalModelConverter.toThreeDModel(null));
    }
}
