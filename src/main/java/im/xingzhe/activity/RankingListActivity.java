/*
 * Hosts the ranking screen. A radio group at the top switches between a personal and a club
 * ranking fragment inside R.id.ranking_fragment. A header view shows the current sport type and
 * opens a popup to change it. onCreate puts the stored sport type into the header, then checks a
 * default radio button; its listener records the button id in checkedId and calls showFragment
 * with the type that getRankingType derives from it. showFragment creates each fragment through
 * createFragment the first time its type is shown, which also builds the matching presenter, and
 * later switches only show and hide the tagged fragments.
 */
package im.xingzhe.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SPConstant;
import im.xingzhe.mvp.presenter.ClubRankingPresenter;
import im.xingzhe.mvp.presenter.PersonalRankingPresenter;
import im.xingzhe.util.DimenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RankingListActivity extends BaseViewActivity {

    private static final String TAG = "RankingList";

    /**
     * Fragments are tagged with this prefix plus the ranking type, so personal is "rankinglist-1"
     * and club is "rankinglist-2"; showFragment finds them again by these tags.
     */
    private String fragmentTagPrefix = "rankinglist-";
    /**
     * Ranking type values passed to showFragment and createFragment and returned by
     * getRankingType; they are not view ids.
     */
    public final int personalType = 1;
    public final int clubType = 2;
    /**
     * Id of the checked radio button, or -1 before any has been checked; getRankingType maps it to
     * a ranking type.
     */
    @IdRes
    private int checkedId = -1;

    /**
     * Both presenters stay null until createFragment first builds the fragment for their type, so
     * updateType skips them until then.
     */
    private ClubRankingPresenter clubPresenter;
    private PersonalRankingPresenter personalPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ranking fragments are made with their presenters by showFragment, so the saved ones
        // are not restored: they would come back without a presenter.
        super.onCreate(null);
        setContentView(R.layout.activity_ranking_list);
        // Falls back to 3 when no sport type is stored, which updateType shows as biking.
        int sportType = RemoteSharedPreference.getInstance().getInt(SPConstant.KEY_SPORT_TYPE, 3);
        initTypeView(sportType);
        // 1 selects the personal tab at start.
        initRankingSelector(1);
    }

    private void initTypeView(int sportType) {
        updateType(sportType);
        View typeView = findViewById(R.id.typeView);
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePopup(v);
            }
        });
    }

    private void initRankingSelector(int defaultSelector) {
        RadioGroup rg = (RadioGroup) findViewById(R.id.top_ranking_selector);
        // The listener is set before the check below, so the initial check fires it and the first
        // fragment is shown without a separate call.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                RankingListActivity.this.checkedId = checkedId;
                showFragment(getRankingType());
            }
        });
        // Any value other than personalType checks the club button.
        if (defaultSelector == personalType) {
            rg.check(R.id.ranking_personal);
        } else {
            rg.check(R.id.ranking_club);
        }
    }

    /**
     * 弹出选择类型窗口
     */
    private void showTypePopup(View anchor) {
        // The popup is inflated afresh on each call, so its enabled states are worked out again
        // from the stored sport type every time it opens.
        View view = LayoutInflater.from(RankingListActivity.this).inflate(R.layout.workout_type_choose_view, null);
        // The last argument makes the window focusable, so it takes key events and a back press
        // closes it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // With outside touches enabled, this empty background lets a tap outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setTouchable(true);
        popupWindow.update();
        popupWindow.setFocusable(true);

        // The content view must be focusable in touch mode to receive the key events handled
        // below; only MENU is consumed, and other keys return false and pass on.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_MENU) && popupWindow.isShowing()) {
                    popupWindow.dismiss();// 这里写明模拟menu的PopupWindow退出就行
                    return true;
                }
                return false;
            }
        });
        // sport types: 1 walking, 2 running, 3 biking
        int type = RemoteSharedPreference.getInstance().getInt(SPConstant.KEY_SPORT_TYPE, 3);

        // biking.
        RelativeLayout cyclingLayout = (RelativeLayout) view.findViewById(R.id.cyclingLayout);
        final ImageView cyclingView = (ImageView) view.findViewById(R.id.cyclingView);
        final TextView cyclingText = (TextView) view.findViewById(R.id.cyclingText);
        // Each entry starts enabled only if it matches the stored type; a tap enables the tapped
        // entry's views and then dismisses the popup, so no entry is disabled while the popup is
        // showing.
        cyclingView.setEnabled(type == 3);
        cyclingText.setEnabled(type == 3);
        cyclingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateType only redraws the header and informs the presenters; nothing here
                // writes the choice to RemoteSharedPreference, which is what the next popup reads.
                updateType(3);
                cyclingView.setEnabled(true);
                cyclingText.setEnabled(true);
                popupWindow.dismiss();
            }
        });

        // walking
        RelativeLayout walkingLayout = (RelativeLayout) view.findViewById(R.id.walkingLayout);
        final ImageView walkingView = (ImageView) view.findViewById(R.id.walkingView);
        final TextView walkingText = (TextView) view.findViewById(R.id.walkingText);
        walkingView.setEnabled(type == 1);
        walkingText.setEnabled(type == 1);
        walkingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateType(1);
                walkingView.setEnabled(true);
                walkingText.setEnabled(true);
                popupWindow.dismiss();
            }
        });

        // running
        RelativeLayout runningLayout = (RelativeLayout) view.findViewById(R.id.runningLayout);
        final ImageView runningView = (ImageView) view.findViewById(R.id.runningView);
        final TextView runningText = (TextView) view.findViewById(R.id.runningText);
        runningView.setEnabled(type == 2);
        runningText.setEnabled(type == 2);
        runningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateType(2);
                runningView.setEnabled(true);
                runningText.setEnabled(true);
                popupWindow.dismiss();
            }
        });

        // other.
        RelativeLayout otherLayout = (RelativeLayout) view.findViewById(R.id.otherLayout);
        View dividerLine = view.findViewById(R.id.divide_line_3);
        // The popup layout also has an "other" entry; it is hidden here together with its divider,
        // so only the three sports can be picked.
        otherLayout.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);

        // Shown just below the anchor, pushed 4dp further down.
        popupWindow.showAsDropDown(anchor, 0, DimenUtil.dpToPxDefault(4.0F));
    }

    /**
     * Values other than 1, 2 and 3 display as biking, but the raw value still goes to the
     * presenters; for example 0 shows the biking icon and text and calls setSportType(0).
     */
    private void updateType(int type) {
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        TextView text = (TextView) findViewById(R.id.typeText);
        if (type == 3) {

            imageView.setImageResource(R.drawable.v1_biking_1);
            text.setText(R.string.biking);

        } else if (type == 1) {

            imageView.setImageResource(R.drawable.v1_walking_1);
            text.setText(R.string.walking);

        } else if (type == 2) {

            imageView.setImageResource(R.drawable.v1_running_1);
            text.setText(R.string.running);

        } else {

            imageView.setImageResource(R.drawable.v1_biking_1);
            text.setText(R.string.biking);

        }
        if(clubPresenter !=null){
            clubPresenter.setSportType(type);
        }
        if(personalPresenter!=null){
            personalPresenter.setSportType(type);
        }
    }


    /**
     * The checkedId parameter holds a ranking type (1 or 2), not a view id. unselectedFrag is the
     * fragment for the requested type and is shown, or added if missing; selectedFrag belongs to
     * the other type and is hidden. For example showFragment(2) shows or adds "rankinglist-2" and
     * hides "rankinglist-1" if it exists.
     */
    public void showFragment(int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        // The other of the two types: 1 gives 2, and any other value gives 1.
        int unselected = checkedId == personalType ? clubType : personalType;
        Fragment unselectedFrag = fm.findFragmentByTag(fragmentTagPrefix + checkedId);
        Fragment selectedFrag = fm.findFragmentByTag(fragmentTagPrefix + unselected);
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment is created only the first time its type is shown; a type that createFragment
        // does not know adds nothing, yet the other fragment is still hidden.
        if (unselectedFrag == null) {
            Fragment fragment = createFragment(checkedId);
            if (fragment != null) {
                ft.add(R.id.ranking_fragment, fragment, fragmentTagPrefix + checkedId);
            }
        } else {
            ft.show(unselectedFrag);
        }
        if (selectedFrag != null) {
            ft.hide(selectedFrag);
        }
        // commit is asynchronous, so the change is applied on a later main-thread pass, not before
        // this method returns.
        ft.commit();
    }

    /**
     * Builds a presenter for the type and takes its fragment from it, replacing the presenter
     * field; returns null for any type other than 1 or 2.
     */
    private Fragment createFragment(int checkedId) {
        Fragment fragment = null;
        if (checkedId == personalType) {
            personalPresenter = new PersonalRankingPresenter();
            fragment = personalPresenter.getFragment();
        } else if (checkedId == clubType) {
            clubPresenter = new ClubRankingPresenter();
            fragment = clubPresenter.getFragment();
        }
        return fragment;
    }

    /**
     * @return 1 个人，2 俱乐部
     */
    public int getRankingType() {
        // Any id other than the personal button, including the initial -1, yields clubType.
        return checkedId == R.id.ranking_personal ? personalType : clubType;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetention {
    }
}
