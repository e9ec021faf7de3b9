package im.xingzhe.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
 * The sign-in bookkeeping that every login screen ends in (AccountNumLoginActivity.loginSuccess): with the
 * session cookie of the login answer, the user becomes the app's signed-in user and has agreed to the terms.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountNumLoginActivityTest {

    @After
    public void signOut() {
        AppPreferences.getInstance().setUserId(0);
        SugarContext.terminate();
    }

    @Test
    public void loginSuccessSignsTheUserIn() {
        BiciHttpClient.DOMAIN = "http://localhost/api/";
        BiciHttpClient.client = new OkHttpClient.Builder().addInterceptor(chain ->
                new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build()).build();
        // the database that App opens once the user has agreed to the terms
        SugarContext.init(App.getContext());
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        User user = new User();
        user.setUid(77);
        user.setName("Rider");
        assertFalse(App.getContext().isUserSignin());

        AccountNumLoginActivity.loginSuccess(user);

        assertTrue(App.getContext().isUserSignin());
        assertEquals(77, App.getContext().getUserId_2());
        assertEquals("Rider", App.getContext().getSigninUser().getName());
        assertEquals("Rider", User.getUserByUid(77).getName());
        assertTrue(AppPreferences.getInstance().isPrivacyAgree(77));
    }
}
