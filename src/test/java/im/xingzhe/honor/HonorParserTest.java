/*
 * Feeds hand-built JSON responses to HonorParser's settlement and legacyPending and checks the
 * medals, counts and segments they return. settlement is always called for workout 9. The first
 * test shows which grants survive its filtering, the second a response still being computed, and
 * the last a complete response with no grants array, which must raise IOException. legacyPending
 * turns an older list of pop-up records into medals.
 */
package im.xingzhe.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.util.Collections;

/**
 * The medal grants of one workout (HonorRepository.settlement reads the grants endpoint through
 * HonorParser): what the workout's honor card shows, and when the server is still computing.
 */
public class HonorParserTest {

    @Test
    public void settlementKeepsTheWorkoutsUnreadGrantsWithAnHttpImage() throws Exception {
        // Of the four grants only 55 passes the filtering. Grant 56 belongs to workout 8, 57
        // carries is_read 1, and 58's image URL uses ftp rather than http(s). The size of 1 and
        // the id 55 asserted below depend on each of those three being excluded.
        JSONObject root = new JSONObject("{\"data\":{\"complete\":true,\"other_achievement_count\":2,\"grants\":["
                + "{\"grant_id\":\"55\",\"medal_id\":3,\"workout_id\":9,\"name\":\"Climber\",\"image_url\":\"https://img.example/m.png\",\"rarity_percent\":12.5},"
                + "{\"grant_id\":\"56\",\"medal_id\":4,\"workout_id\":8,\"name\":\"Other ride\",\"image_url\":\"https://img.example/o.png\"},"
                + "{\"grant_id\":\"57\",\"medal_id\":5,\"workout_id\":9,\"name\":\"Seen\",\"image_url\":\"https://img.example/s.png\",\"is_read\":1},"
                + "{\"grant_id\":\"58\",\"medal_id\":6,\"workout_id\":9,\"name\":\"No picture\",\"image_url\":\"ftp://img.example/p.png\"}],"
                + "\"segments\":[{\"id\":4,\"workout_id\":9,\"dorrorix_id\":77,\"title\":\"Hill\",\"rank\":3}]}}");

        WorkoutHonors honors = HonorParser.INSTANCE.settlement(root, 9L);

        assertEquals(1, honors.getMedals().size());
        HonorMedal medal = honors.getMedals().get(0);
        assertEquals("55", medal.getId());
        assertEquals(3L, medal.getMedalId());
        assertEquals("Climber", medal.getName());
        assertEquals("https://img.example/m.png", medal.getPicture());
        // A numeric grant id stands for the notification when none is given.
        assertEquals(Long.valueOf(55L), medal.getNotificationId());
        // rarity_percent 12.5 comes through unchanged, and the delta of 0.0 requires an exact
        // match.
        assertEquals(12.5, medal.getRarity(), 0.0);
        assertEquals(Integer.valueOf(2), honors.getOtherCount());
        // The segment's rank 3 becomes the label "#3" and its dorrorix_id 77 the second
        // constructor argument. Comparing against a newly built HonorSegment only passes through
        // value equality.
        assertEquals(Collections.singletonList(new HonorSegment(4L, 77L, "Hill", "#3")), honors.getSegments());
    }

    @Test
    public void computingSettlementHasNoGrantsNorCountYet() throws Exception {
        // complete false means the server is still computing. other_achievement_count 3 is in the
        // JSON, yet the count must read null, and the missing grants array must give an empty list
        // rather than an error.
        WorkoutHonors honors = HonorParser.INSTANCE.settlement(
                new JSONObject("{\"data\":{\"complete\":false,\"other_achievement_count\":3}}"), 9L);

        assertTrue(honors.getComputing());
        assertTrue(honors.getMedals().isEmpty());
        assertNull(honors.getOtherCount());
    }

    @Test
    public void legacyPopWithoutItsOwnNotificationIdUsesTheRecordId() throws Exception {
        JSONObject root = new JSONObject("{\"data\":[{\"id\":42,\"pop_type\":\"medal\",\"pop_msg_detail\":"
                + "{\"medal_id\":3,\"name\":\"Climber\",\"image_url\":\"https://img.example/m.png\"}}]}");

        // The record id 42 supplies both the "legacy:42" medal id and the notification id, because
        // the detail carries no notification id of its own.
        HonorMedal medal = HonorParser.INSTANCE.legacyPending(root, 1_700_000_000_000L).get(0);

        assertEquals("legacy:42", medal.getId());
        assertEquals(Long.valueOf(42L), medal.getNotificationId());
    }

    @Test(expected = IOException.class)
    public void completeSettlementWithoutGrantsIsAnError() throws Exception {
        // Unlike the computing case, complete true requires the grants array, so its absence
        // raises IOException instead of yielding an empty list.
        HonorParser.INSTANCE.settlement(new JSONObject("{\"data\":{\"complete\":true}}"), 9L);
    }
}
