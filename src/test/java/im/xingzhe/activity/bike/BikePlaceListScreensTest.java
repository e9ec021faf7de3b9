package im.xingzhe.activity.bike;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.User;
import in.srain.cube.views.ptr.PtrFrameLayout;
import start.ShadowProcessUtil;

/**
 * The bike shop list reads its list as a ListView and the collection screen as a RecyclerView, so
 * each inflates its own layout: the shop list (its own top bar with its menu button) opens with
 * its list in the pull-to-refresh frame, and the collection screen, opened as the menus open it,
 * shows its list in its frame. Their first load waits 100 ms of the clock, which stands still here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class BikePlaceListScreensTest {

    @After
    public void signOut() {
        AppPreferences.getInstance().setUserId(0);
        SugarContext.terminate();
    }

    @Test
    public void shopListAndCollectionShowTheirLists() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        User user = new User();
        user.setUid(7);
        user.setName("rider");
        user.save();
        AppPreferences.getInstance().setUserId(7);
        App.getContext().setSigninUser(user);
        SharedManager.getInstance().setCurLocationInfoWithMP(30.25, 120.16, "Hangzhou");

        // the menu's "my collection", as NewBikePlaceListActivity's also opens it
        Intent collection = new Intent().setClass(App.getContext(), BikePlaceCollectionActivity.class);
        BikePlaceCollectionActivity mine = Robolectric.buildActivity(BikePlaceCollectionActivity.class, collection)
                .setup().get();
        PtrFrameLayout mineFrame = mine.findViewById(R.id.refreshView);
        View mineList = mine.findViewById(R.id.listView);
        assertTrue(mineList instanceof RecyclerView);
        assertSame(mineList, mineFrame.getContentView());
        assertTrue(mineList.isShown() && mineList.getHeight() > 0);
        assertTrue(mine.getSupportActionBar() != null);

        BikePlaceListActivity shops = Robolectric.buildActivity(BikePlaceListActivity.class,
                new Intent(App.getContext(), BikePlaceListActivity.class)).setup().get();
        PtrFrameLayout frame = shops.findViewById(R.id.refreshView);
        ListView list = shops.findViewById(R.id.listView);
        assertSame(list, frame.getContentView());
        assertTrue(list.isShown() && list.getHeight() > 0);

        View menu = shops.findViewById(R.id.nextBtn);
        assertTrue(menu.isShown() && menu.getWidth() > 0 && menu.getContentDescription().length() > 0);
    }
}
