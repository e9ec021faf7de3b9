/*
 * Feeds parseEnvelope and parseArray both accepted and refused JSON, and expects each refused
 * input to throw IllegalArgumentException.
 */
package im.xingzhe.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The workout point replies the segment and workout loaders read: accepted whole or refused whole. */
public class WorkoutPointParserTest {

    @Test
    public void envelopePassesOnlyWithSuccessCodeAndPositiveIntegerTimes() {
        // The times are given as the integer 1, the string "2" and 3.0, and all three are accepted
        // because each is a whole positive number.
        String points = "\"points\":[{\"time\":1},{\"time\":\"2\"},{\"time\":3.0}]";
        assertEquals(3, WorkoutPointParser.parseEnvelope("{" + points + "}").getJSONArray("points").size());
        // A code of 200 passes, just as a missing code does above.
        assertEquals(3, WorkoutPointParser.parseEnvelope("{\"code\":200," + points + "}").getJSONArray("points").size());
        // The refused inputs are a 500 or non-numeric code, an empty point list, a time that is
        // zero, fractional or missing, and a time larger than a long can hold.
        for (String bad : new String[]{
                "{\"code\":500," + points + "}",
                "{\"code\":\"x\"," + points + "}",
                "{\"points\":[]}",
                "{\"points\":[{\"time\":1},{\"time\":0}]}",
                "{\"points\":[{\"time\":1.5}]}",
                "{\"points\":[{\"time\":1},{}]}",
                "{\"points\":[{\"time\":99999999999999999999}]}"}) {
            try {
                WorkoutPointParser.parseEnvelope(bad);
                fail("accepted " + bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void pointArrayMustBeAnArrayOfTimedObjects() {
        assertEquals(2, WorkoutPointParser.parseArray("[{\"time\":5},{\"time\":6}]").size());
        // The refused inputs are a single object not in an array, a bare number, and a negative
        // time.
        for (String bad : new String[]{"{\"time\":5}", "[5]", "[{\"time\":-1}]"}) {
            try {
                WorkoutPointParser.parseArray(bad);
                fail("accepted " + bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
