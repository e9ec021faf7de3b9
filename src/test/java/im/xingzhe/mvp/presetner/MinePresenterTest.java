package im.xingzhe.mvp.presetner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.contract.MinePageView;
import com.orm.SugarContext;

import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiciHttpClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The mine tab's profile refresh (MineFragment's MinePresenter.loadData): for the signed-in user the server's
 * profile is saved over the local row, becomes the app's signed-in user and is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePresenterTest {

    @After
    public void signOut() {
        AppPreferences.getInstance().setUserId(0);
        SugarContext.terminate();
    }

    @Test
    public void serverProfileReplacesTheSignedInUser() {
        BiciHttpClient.DOMAIN = "http://localhost/api/";
        BiciHttpClient.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            String body = chain.request().url().encodedPath().endsWith("account/get_user_info")
                    ? "{\"userid\":42,\"username\":\"New name\",\"banner_extra\":[{\"status\":0}],"
                    + "\"team_partner\":{\"status\":1}}" : "{}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build();
        // the database that App opens once the user has agreed to the terms
        SugarContext.init(App.getContext());
        User local = new User();
        local.setUid(42);
        local.setName("Old name");
        local.save();
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        AppPreferences.getInstance().setUserId(42);

        List<User> shown = new ArrayList<>();
        MinePageView view = (MinePageView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MinePageView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRefreshMyInfo")) {
                        shown.add((User) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        MinePresenter presenter = new MinePresenter(view);
        presenter.loadData();
        for (int i = 0; i < 500 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        assertEquals(1, shown.size());
        assertEquals("New name", shown.get(0).getName());
        assertEquals("New name", App.getContext().getSigninUser().getName());
        assertEquals(local.getId(), User.getUserByUid(42).getId());
        assertEquals("New name", User.getUserByUid(42).getName());
        presenter.destroy();
    }
}
