/*
 * Checks that a signed-in rider's stored bang-create allowance is read back and grants the
 * matching permission while the server is unreachable. Every HTTP call is answered with an empty
 * 503 by an OkHttp interceptor, the Sugar database is opened, one allowance row is saved for user
 * 7, and that user is signed in before loadLevelHP runs. The test then polls getLevelHP while
 * draining the Robolectric main looper. The @After step signs out and closes the database so that
 * neither carries into the next test.
 */
package im.xingzhe.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.model.database.LevelHP;
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiciHttpClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import start.ShadowProcessUtil;

/**
 * The signed-in rider's stored level allowances, as LevelPermissionManager.loadLevelHP reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class LevelPermissionManagerTest {

    @After
    public void close() {
        // The user is cleared before Sugar is terminated, so the next test does not start with
        // rider 7 still signed in.
        App.getContext().setSigninUser(null);
        SugarContext.terminate();
    }

    @Test
    public void riderWithTwoPostsLeftMayPost() throws InterruptedException {
        // Every request gets an empty 503 body, so an allowance of 2 can only match the row saved
        // below, not a server reply.
        BiciHttpClient.client = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(503).message("down")
                .body(ResponseBody.create(MediaType.parse("application/json"), "")).build()).build();
        SugarContext.init(App.getContext());
        User rider = new User();
        // The uid and the record id are both 7, the same value as the allowance's userId.
        rider.setUid(7);
        rider.setId(7L);
        LevelHP allowance = new LevelHP();
        allowance.setUserId(7);
        allowance.setBangCreate(2);
        allowance.setUpdateTime(System.currentTimeMillis());
        allowance.save();
        // Signing in after the save means loadLevelHP finds both the user and the stored row when
        // it runs.
        App.getContext().setSigninUser(rider);

        LevelPermissionManager manager = LevelPermissionManager.getInstance();
        manager.loadLevelHP();
        // The loop runs up to 100 rounds of 50 ms, about 5 s, and idles the main looper each round
        // so that results posted there are delivered.
        for (int i = 0; i < 100 && manager.getLevelHP() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, manager.getLevelHP().getBangCreate());
        assertTrue(manager.checkPermission(LevelPermissionManager.PERMISSION_BANG_CREATE));
    }
}
