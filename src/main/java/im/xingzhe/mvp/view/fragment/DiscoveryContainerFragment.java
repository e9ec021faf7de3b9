/*
 * Hosts the discovery page as a child fragment, chosen by a tag ("old" or "new") that is stored in
 * AppPreferences. Both tags hold a DiscoveryComponentFragment, and only one is attached at a time.
 * switchFragment swaps the children and records currentFragment. Visibility changes, loadData,
 * scrollToTop, the bottom inset and closeComposeMenu are all forwarded to that child.
 */
package im.xingzhe.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.mvp.view.discovery.DiscoveryComponentFragment;
import im.xingzhe.util.Pop.PopupInspector;
import im.xingzhe.util.ui.StatusBarUtil;

/**
 * 发现页面容器，支持切换新旧版发现页
 */
public class DiscoveryContainerFragment extends BaseTabFragment {
    /**
     * This preference key stores the last chosen tag. The two tags below also name the child
     * fragments in the child FragmentManager.
     */
    private static final String DISCOVERY_TYPE_KEY = "discovery_type";
    private static final String OLD_DISCOVERY_TAG = "old_discovery";
    private static final String NEW_DISCOVERY_TAG = "new_discovery";

    /**
     * Stays null until the first successful switch, so until then the forwarding methods do
     * nothing and closeComposeMenu returns false.
     */
    private Fragment currentFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppPreferences appSettings = AppPreferences.getInstance();
        // A missing value, or any stored value other than the old tag, falls back to the new tag.
        String discoveryTag = appSettings.getString(DISCOVERY_TYPE_KEY, NEW_DISCOVERY_TAG);
        if (!OLD_DISCOVERY_TAG.equals(discoveryTag)) {
            discoveryTag = NEW_DISCOVERY_TAG;
        }
        switchFragment(discoveryTag);
        // The ad popup check runs only for a signed-in user.
        if (App.getContext().isUserSignin()) {
            PopupInspector.inspectAdPopWindow(getActivity());
        }
        // Called after switchFragment, so the newly attached child receives the load.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The dark status bar is applied only while this tab is shown.
        if (!isHidden() && activity != null) {
            StatusBarUtil.darkMode(activity, true);
        }
        // On resume the child learns the current visibility, and onHiddenChanged covers show and
        // hide without a resume.
        setCurrentPageVisible(!isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setCurrentPageVisible(!hidden);
    }

    private void setCurrentPageVisible(boolean visible) {
        if (currentFragment instanceof DiscoveryComponentFragment) {
            ((DiscoveryComponentFragment) currentFragment).onPageVisibilityChanged(visible);
        }
    }

    private void switchFragment(String tag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Committing after state is saved throws IllegalStateException, so the switch is skipped
        // and currentFragment keeps its old value.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        // The fragment under the other tag is removed so the container never holds both children.
        // For example, switching to old removes the new child, then reuses or creates the old one.
        Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
        Fragment transitionFragment = fragmentManager.findFragmentByTag(
                NEW_DISCOVERY_TAG.equals(tag) ? OLD_DISCOVERY_TAG : NEW_DISCOVERY_TAG);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (transitionFragment != null) {
            fragmentTransaction.remove(transitionFragment);
        }

        // An existing child, such as one the child manager restored after recreation, is reused
        // instead of being added again.
        if (targetFragment == null) {
            targetFragment = new DiscoveryComponentFragment();
            fragmentTransaction.add(R.id.fragment_container, targetFragment, tag);
        }

        currentFragment = targetFragment;
        // commitNow applies the change before returning, so calls that follow reach the attached
        // child.
        fragmentTransaction.commitNow();
    }

    private void selectVersion(String tag) {
        switchFragment(tag);
        // The preference is written even when switchFragment returned early, so the next view
        // creation uses the chosen tag.
        AppPreferences.getInstance().setValue(DISCOVERY_TYPE_KEY, tag);
    }

    public static DiscoveryContainerFragment newInstance() {
        return new DiscoveryContainerFragment();
    }

    public void switchOldVersion() {
        selectVersion(OLD_DISCOVERY_TAG);
    }

    public void switchToNewVersion() {
        selectVersion(NEW_DISCOVERY_TAG);
    }

    public void loadData() {
        if (currentFragment instanceof DiscoveryComponentFragment) {
            ((DiscoveryComponentFragment) currentFragment).loadData();
        }
    }

    public void scrollToTop() {
        if (currentFragment instanceof DiscoveryComponentFragment) {
            ((DiscoveryComponentFragment) currentFragment).scrollToTop();
        }
    }

    public void setBottomNavigationInset(int bottomInset) {
        if (currentFragment instanceof DiscoveryComponentFragment) {
            ((DiscoveryComponentFragment) currentFragment).setBottomNavigationInset(bottomInset);
        }
    }

    public boolean closeComposeMenu() {
        return currentFragment instanceof DiscoveryComponentFragment
                && ((DiscoveryComponentFragment) currentFragment).closeComposeMenu();
    }
}
