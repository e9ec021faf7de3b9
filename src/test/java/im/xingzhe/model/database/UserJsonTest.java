package im.xingzhe.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user built from the server's JSON: the year's totals land in their own fields, and a reply without extra banners still builds. */
@RunWith(RobolectricTestRunner.class)
public class UserJsonTest {

    @Test
    public void userWithoutExtraBannerKeepsItsYearTotals() throws Exception {
        User user = new User(new JSONObject(
                "{\"userid\":7,\"valid_distance\":1234.5,\"year_valid_time\":3600,\"year_valid_count\":5}"));
        assertEquals(1234.5, user.getValidDistance(), 0.0);
        assertEquals(3600, user.getYearValidTime());
        assertEquals(5, user.getYearValidCount());
        assertNull(user.getMineBanner());
    }
}
