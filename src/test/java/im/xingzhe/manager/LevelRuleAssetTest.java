/*
 * Checks that the level rules still load when every request fails with 503, then reads a
 * medal-hang count through the loaded rule. After init, the test polls getRule for up to about 5 s
 * while idling the main looper.
 */
package im.xingzhe.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.xingzhe.model.json.level.LevelRule;
import im.xingzhe.network.BiciHttpClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The level rules on a start with no cached copy and no server: LevelPermissionManager.init loads the bundled
 * asset level/PermissionCache.json, under the manifest's App.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRuleAssetTest {

    @Test
    public void bundledRuleLoadsWithoutServer() throws InterruptedException {
        // Empty 503 replies mean no server copy can replace the bundled one during the test.
        BiciHttpClient.client = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(503).message("down")
                .body(ResponseBody.create(MediaType.parse("application/json"), "")).build()).build();

        LevelPermissionManager manager = LevelPermissionManager.getInstance();
        manager.init();
        // The loop runs up to 100 rounds of 50 ms. Each round idles the main looper so that a rule
        // delivered there is seen.
        for (int i = 0; i < 100 && manager.getRule() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LevelRule rule = manager.getRule();
        assertEquals(16, rule.getLevelCount());
        // Level 20 is past the 16 levels, so the expected count is the list's last entry, at index
        // 15.
        assertEquals(rule.getMedalHangCountList().get(15).intValue(), manager.getCanHangMedalCount(20));
    }
}
