package im.xingzhe.mvp.presetner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.contract.MinePageView;
import com.orm.SugarContext;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.PermissionHelper;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The mine tab's profile refresh (MineFragment's MinePresenter.loadData): for the signed-in user the server's
 * profile is saved over the local row, becomes the app's signed-in user and is shown; and its Bluetooth check,
 * which asks to turn Bluetooth on at most once in five seconds across the tab's presenters.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePresenterTest {

    /** The app's own client and address, put back after each test: tests here answer for the server. */
    private final OkHttpClient appClient = BiciHttpClient.client;
    private final String appDomain = BiciHttpClient.DOMAIN;

    @After
    public void signOut() {
        BiciHttpClient.client = appClient;
        BiciHttpClient.DOMAIN = appDomain;
        AppPreferences.getInstance().setUserId(0);
        SugarContext.terminate();
    }

    /** A mine page that keeps the first argument of each call of the named method. */
    private static MinePageView view(List<Object> calls, String name) {
        return (MinePageView) Proxy.newProxyInstance(MinePresenterTest.class.getClassLoader(),
                new Class[]{MinePageView.class}, (proxy, method, args) -> {
                    if (method.getName().equals(name)) {
                        calls.add(args == null ? name : args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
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

        List<Object> shown = new ArrayList<>();
        MinePresenter presenter = new MinePresenter(view(shown, "onRefreshMyInfo"));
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
        assertEquals("New name", ((User) shown.get(0)).getName());
        assertEquals("New name", App.getContext().getSigninUser().getName());
        assertEquals(local.getId(), User.getUserByUid(42).getId());
        assertEquals("New name", User.getUserByUid(42).getName());
        presenter.destroy();
    }

    @Test
    public void bluetoothIsAskedForAtMostOnceInFiveSeconds() {
        shadowOf(App.getContext()).grantPermissions(PermissionHelper.getBluetoothPermissions());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        List<Object> asked = new ArrayList<>();
        List<Object> toasts = new ArrayList<>();

        assertFalse(new MinePresenter(view(asked, "requestEnableBluetooth")).checkBluetooth());
        // a second presenter within five seconds only tells the user to turn it on
        assertFalse(new MinePresenter(view(toasts, "toast")).checkBluetooth());
        assertEquals(1, asked.size());
        assertEquals(Collections.singletonList(R.string.st_turn_on_bluetooth_by_user), toasts);
    }
}
