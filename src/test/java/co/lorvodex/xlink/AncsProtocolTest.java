/*
 * Checks AncsProtocol against the ANCS control-point format. A request is parsed into a
 * GetNotificationAttributes command, then answered from notification data. Requested max lengths
 * are counted in UTF-8 bytes, and text is cut only on whole characters. Requests that are short or
 * malformed parse to null.
 */
package co.lorvodex.xlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

import co.lorvodex.xlink.core.model.data.ancs.AncsControlPointCommand;
import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationData;
import co.lorvodex.xlink.core.model.data.ancs.AncsProtocol;
import co.lorvodex.xlink.core.model.data.ancs.AncsRequestedNotificationAttribute;

/** A bike computer asks for a phone notification's attributes over ANCS and gets them back. */
public class AncsProtocolTest {

    private static final AncsProtocol ANCS = AncsProtocol.INSTANCE;

    @Test
    public void attributeRequestIsAnsweredWithTruncatedValues() {
        // Command 0 asks for notification UID 7 (4 bytes, little-endian). It requests attribute 1
        // (Title) with a max length of 5 (2 bytes, little-endian) and attribute 4 (Message Size),
        // which takes no max length.
        byte[] request = {0, 7, 0, 0, 0, 1, 5, 0, 4};
        AncsControlPointCommand.GetNotificationAttributes command =
                (AncsControlPointCommand.GetNotificationAttributes) ANCS.parseControlPointCommand(request);
        assertEquals(7, command.getNotificationUid());
        List<AncsRequestedNotificationAttribute> attributes = command.getAttributes();
        assertEquals(Integer.valueOf(5), attributes.get(0).getMaxLength());
        assertNull(attributes.get(1).getMaxLength());

        AncsNotificationData data = new AncsNotificationData(7, "com.chat", "Chat", "héllo wörld", "", "héllo", "20261214T101010");
        byte[] answer = ANCS.encodeNotificationAttributes(data, attributes);
        byte[] title = "héll".getBytes(StandardCharsets.UTF_8); // 5 bytes, cut on a character boundary
        // The answer repeats the command and UID, then gives each attribute as its id, a 2-byte
        // little-endian length and the value. Message Size is the text "6" because "héllo" takes 6
        // bytes in UTF-8.
        byte[] expected = {0, 7, 0, 0, 0, 1, 5, 0, title[0], title[1], title[2], title[3], title[4], 4, 1, 0, '6'};
        assertArrayEquals(expected, answer);
    }

    @Test
    public void titleIsCutBeforeACharacterOutsideTheBasicPlane() {
        // Only the title is requested, with a max length of 5.
        byte[] request = {0, 7, 0, 0, 0, 1, 5, 0};
        List<AncsRequestedNotificationAttribute> attributes =
                ((AncsControlPointCommand.GetNotificationAttributes) ANCS.parseControlPointCommand(request)).getAttributes();

        AncsNotificationData data = new AncsNotificationData(7, "com.chat", "Chat", "ok\uD83D\uDC4D", "", "", "20261214T101010");
        // "ok" (2 bytes) plus a 4-byte character makes 6 bytes, more than 5, so only 2 bytes are
        // sent.
        byte[] answer = ANCS.encodeNotificationAttributes(data, attributes);
        // the 4-byte emoji does not fit in 5 bytes and is left out whole
        assertArrayEquals(new byte[] {0, 7, 0, 0, 0, 1, 2, 0, 'o', 'k'}, answer);
    }

    @Test
    public void malformedRequestsAreRejected() {
        assertNull(ANCS.parseControlPointCommand(new byte[0]));
        assertNull(ANCS.parseControlPointCommand(new byte[] {0, 7, 0, 0, 0, 1, 5})); // max length cut off
        assertNull(ANCS.parseControlPointCommand(new byte[] {1, 'a', 'b'})); // app id without NUL
        assertNull(ANCS.parseControlPointCommand(new byte[] {2, 7, 0, 0, 0})); // action id missing
        // Command 9 is not an ANCS command.
        assertNull(ANCS.parseControlPointCommand(new byte[] {9, 7, 0, 0, 0, 1}));
    }
}
