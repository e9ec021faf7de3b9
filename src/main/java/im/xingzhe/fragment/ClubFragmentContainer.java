/*
 * Hosts one child fragment in R.id.fragment_container and swaps it by tag: "my_club" shows a
 * ClubFragment with intent_type 3, and "primary_club_" plus an id shows a ClubSimpleFragment. When
 * the view is created it shows the primary-club tab if the user is signed in and the primary club
 * id is not -1, otherwise the my-club tab. It also clears ClubPresenter when the user is signed
 * out or differs from the one recorded at first inflation. Club events switch tabs, and the
 * current tag is saved with the instance state so the same child can be found again after
 * recreation.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.view.fragment.BaseClubFragment;
import im.xingzhe.mvp.view.fragment.ClubFragment;
import im.xingzhe.util.AppLog;

public class ClubFragmentContainer extends BaseClubFragment {


    public static ClubFragmentContainer newInstance() {
        return new ClubFragmentContainer();
    }

    private long userId;
    private View containerView;

    private final String myClubTag = "my_club";
    private final String primaryClubTagPrefix = "primary_club_";
    /**
     * Tag of the child last committed; it is saved in onSaveInstanceState and restored on first
     * inflation.
     */
    private String currentTag;
    private Fragment currentFragment;

    public ClubFragmentContainer() {
        tabIndex = 6;
    }

    /**
     * A new child is built only when the tag changes or no child is held. With the same tag, the
     * held child is added again only if it is detached; otherwise an empty transaction is
     * committed.
     */
    private void switchTab(String clubTag, Bundle args) {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!clubTag.equals(currentTag) || currentFragment == null) {

            Fragment lastFragment = fragmentManager.findFragmentByTag(currentTag);
            if (lastFragment != null) {
                transaction.remove(lastFragment);
            }

            Fragment fragment;
            if (clubTag.equals(myClubTag)) {
                fragment = new ClubFragment();
                if (args == null) {
                    args = new Bundle();
                }
                // A null args is replaced with a new Bundle so the ClubFragment always gets
                // intent_type 3. A ClubSimpleFragment gets whatever args were passed, which may be
                // null.
                args.putInt("intent_type", 3);
            } else {
                fragment = new ClubSimpleFragment();
            }

            fragment.setArguments(args);
            transaction.add(R.id.fragment_container, fragment, clubTag);
            currentFragment = fragment;

        } else if (!currentFragment.isAdded()) {
            transaction.add(R.id.fragment_container, currentFragment, clubTag);
        }

        // commitAllowingStateLoss lets a switch happen even after the state was saved, for example
        // from a club event, at the cost of the change being lost on restore.
        transaction.commitAllowingStateLoss();

        currentTag = clubTag;
    }


    @Override
    public boolean onClubEvent(int action, long clubId, Object object) {

        // Events are ignored while the fragment is detached, and every path returns false.
        if (!isAdded()) return false;

        switch (action) {
            case 13:
                switchTab(myClubTag, null);
                break;
            case 5:
            // Acts only while a primary-club tab is shown and the event's clubId equals the
            // primary club id. It then clears the user's main team, saves the user and falls back
            // to the my-club tab.
            case 16:
                if (!myClubTag.equals(currentTag)) {
                    long mainId = ClubPresenter.getInstance().getPrimaryClubId();
                    if (clubId == mainId) {
                        User me = App.getContext().getSigninUser();
                        me.setMainTeam("");
                        me.save();
                        switchTab(myClubTag, null);
                    }
                }
                break;
            case 17:
                // Sending the id of the tab already shown reuses the existing child.
                switchTab(primaryClubTagPrefix + clubId, null);
                break;
        }

        return false;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        AppLog.v("zdf", "onCreateView convertView = " + containerView);

        // The inflated view is kept across view recreations. On reuse it is first detached from
        // its old parent, because a View with a parent cannot be added to another one.
        if (containerView == null) {

            if (savedInstanceState != null) {
                currentTag = savedInstanceState.getString("currentTag");
            }

            // After recreation, the child restored by the FragmentManager is found by its saved
            // tag, so switchTab reuses it instead of adding a duplicate.
            currentFragment = TextUtils.isEmpty(currentTag) ? null :
                    getChildFragmentManager().findFragmentByTag(currentTag);

            containerView = inflater.inflate(R.layout.fragment_club_container, container, false);
            // Records which user the view was inflated for; onViewCreated compares against it to
            // detect a change of account.
            userId = App.getContext().getUserId_2();

        } else {

            ViewGroup parent = (ViewGroup) containerView.getParent();
            if (parent != null) {
                parent.removeView(containerView);
            }
        }

        return containerView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentTag != null) {
            outState.putString("currentTag", currentTag);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (!App.getContext().isUserSignin() || userId != App.getContext().getUserId_2()) {
            ClubPresenter.getInstance().clear();
        }

        long mainId = ClubPresenter.getPrimaryClubId();

        // A signed-in user with primary club id 42 gets "primary_club_42", while id -1 or a
        // signed-out user gets "my_club".
        String targetTag = (mainId == -1 || !App.getContext().isUserSignin()) ? myClubTag : (primaryClubTagPrefix + mainId);
        switchTab(targetTag, null);
    }
}
