/*
 * Builds event lines from a name and a field map and checks the text LogBusinessFormat.event
 * returns. A LinkedHashMap keeps insertion order, so the prefix check can expect the fields in the
 * order they were put.
 */
package im.xingzhe.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** Business event lines of the logs: secrets never reach the file, and each line splits into fields. */
public class LogBusinessFormatTest {

    @Test
    public void eventLinesHideSecretsAndKeepFieldsApart() {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("accessToken", "abc123");
        fields.put("user id", 42);
        fields.put("body", "{\"password\":\"hunter2\",\"name\":\"rider\"}");
        fields.put("note", "Authorization: Bearer eyJhbGciOi.x-y");
        fields.put("device", null);

        // The newline in the event name comes out as a space, so the event stays on one line.
        String line = LogBusinessFormat.INSTANCE.event("sync.done\nnext", fields);

        assertFalse(line.contains("abc123"));
        assertFalse(line.contains("hunter2"));
        assertFalse(line.contains("eyJhbGciOi"));
        // A key containing a space is joined with an underscore ("user id" becomes user_id), and a
        // token field shows <redacted>; the null device field ends the line as <unknown>.
        assertTrue(line.startsWith("sync.done next accessToken=<redacted> user_id=42 body="));
        assertTrue(line.contains("rider"));
        assertTrue(line.endsWith(" device=<unknown>"));
    }

    @Test
    public void bleMessagesKeepOnlyTheRedactedText() {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("message", "write ok token=secret");
        fields.put("address", "AA:BB");

        // For ble.message the line is only the message field with its token value redacted; the
        // address field does not appear.
        assertEquals("write ok token=<redacted>", LogBusinessFormat.INSTANCE.event("ble.message", fields));
    }
}
