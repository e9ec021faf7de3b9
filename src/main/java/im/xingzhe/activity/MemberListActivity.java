/*
 * Shows one club's members in a list fragment chosen by sort order, with a bottom pop-up for
 * changing the order. onCreate reads the club id, level and starting order from the intent, builds
 * the pop-up and puts in the first fragment. Each sort choice replaces the fragment with a new one
 * whose arguments carry the club, level and order. Subclasses can override the layout, pop-up
 * layout and default order getters, along with onSortOptionSelected and buildFragmentArguments.
 */
package im.xingzhe.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import im.xingzhe.R;
import im.xingzhe.util.club.ClubMemberUtils;

/**
 * 俱乐部成员列表: the members of club "club_id" (with the admin level "extra_level"), in the order
 * "extra_order_by"; the sort menu (top right) switches the list fragment that
 * ClubMemberUtils.createFragmentByType gives for the chosen order. Subclasses pick the layout, the
 * menu and the default order.
 */
public class MemberListActivity extends BaseActivity {

    /**
     * -1 when the intent carries no club id. It is passed unchanged to each list fragment.
     */
    protected long clubId;
    protected int level;
    /**
     * Built once in initSort and shown from the action bar item, so onOptionsItemSelected relies
     * on initSort having run in onCreate.
     */
    private PopupWindow sortWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        setupActionBar(true);
        clubId = getIntent().getLongExtra("club_id", -1L);
        level = getIntent().getIntExtra("extra_level", -1);
        // An order in the intent wins over getDefaultOrderBy. savedInstanceState is passed on so a
        // recreated screen does not put in a second fragment.
        initSort(getIntent().getIntExtra("extra_order_by", getDefaultOrderBy()), savedInstanceState);
    }

    /**
     * Builds the sort menu and shows the list in the given order (on a new start only: a restored
     * screen keeps its fragment).
     */
    protected void initSort(int defaultSort, Bundle savedInstanceState) {
        setTitle(R.string.club_member_list_title_member);
        View menuView = LayoutInflater.from(this).inflate(getSortMenuLayoutId(), null);
        // The last argument makes the pop-up focusable, so Back closes it instead of leaving the
        // screen.
        sortWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background drawable, here fully transparent, lets the pop-up close on a touch
        // outside it.
        sortWindow.setBackgroundDrawable(new ColorDrawable(0));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortWindow.dismiss();
                // Cancel only closes the pop-up. The only other views wired to this listener are
                // the radio group's children, so any other id is a sort option.
                if (v.getId() != R.id.tv_menu_cancel) {
                    onSortOptionSelected(v);
                }
            }
        };
        menuView.findViewById(R.id.tv_menu_cancel).setOnClickListener(listener);
        RadioGroup group = (RadioGroup) menuView.findViewById(R.id.ct_sort_menu);
        // Each radio button gets the listener directly, so choosing an order acts on the tap even
        // if that button is already checked.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setOnClickListener(listener);
        }
        if (savedInstanceState == null) {
            switchFragment(defaultSort);
        }
    }

    protected void onSortOptionSelected(View optionView) {
        int viewId = optionView.getId();
        // Each option id maps to an order code that ClubMemberUtils.createFragmentByType takes.
        // Any other view falls back to getDefaultOrderBy, which is 4 in this class.
        if (viewId == R.id.rb_sort_month_hots) {
            switchFragment(2);
        } else if (viewId == R.id.rb_sort_total_hots) {
            switchFragment(6);
        } else if (viewId == R.id.rb_sort_join_time) {
            switchFragment(15);
        } else if (viewId == R.id.rb_sort_last_active_time) {
            switchFragment(18);
        } else {
            switchFragment(getDefaultOrderBy());
        }
    }

    /**
     * An order that has no list fragment leaves the list as it is.
     */
    protected void switchFragment(int orderBy) {
        Fragment fragment = ClubMemberUtils.createFragmentByType(orderBy);
        // When createFragmentByType gives no fragment for the code, the current list stays as it
        // is.
        if (fragment == null) {
            return;
        }
        fragment.setArguments(buildFragmentArguments(orderBy));
        // replace keeps a single list in the container. commitAllowingStateLoss lets a choice made
        // after state saving still go through, but that change may be lost if the screen is
        // restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    /**
     * The arguments use the same keys as this screen's intent extras, so a list fragment reads
     * them the way onCreate read the intent.
     */
    protected Bundle buildFragmentArguments(int orderBy) {
        Bundle args = new Bundle();
        args.putLong("club_id", clubId);
        args.putInt("extra_level", level);
        args.putInt("extra_order_by", orderBy);
        return args;
    }

    protected int getContentLayoutId() {
        return R.layout.activity_member_list;
    }

    protected int getSortMenuLayoutId() {
        return R.layout.layout_del_member_sort_menu;
    }

    protected int getDefaultOrderBy() {
        return 4;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The sort item reuses R.id.ct_sort_menu as its menu item id, and onOptionsItemSelected
        // matches on that id.
        menu.add(0, R.id.ct_sort_menu, 0, R.string.member_list_sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ct_sort_menu) {
            // The pop-up is anchored to the decor view at the bottom and spans the width, because
            // of its MATCH_PARENT width.
            sortWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
