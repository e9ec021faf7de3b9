/*
 * Checks the discovery container's version switch. The stored "discovery_type" value is set before
 * the container is created, the container attaches the child page tagged with that value, and
 * switchToNewVersion swaps the child pages and stores the new choice. The assertions run right
 * after the switch with no looper idling, so the replacement and the stored value are already in
 * place when the call returns.
 */
package im.xingzhe.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import im.xingzhe.manager.AppPreferences;

/**
 * The discovery tab's old/new version switch: the tab opens the version kept under "discovery_type", and a switch
 * replaces the page and keeps the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryContainerFragmentTest {

    @Test
    public void keptVersionOpensAndSwitchReplacesIt() {
        // Set before the fragment is created so that the container reads it when it builds its
        // first page.
        AppPreferences.getInstance().setValue("discovery_type", "old_discovery");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        DiscoveryContainerFragment tab = DiscoveryContainerFragment.newInstance();
        // commitNow makes the container create its child page before the child lookup below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        FragmentManager pages = tab.getChildFragmentManager();
        assertNotNull(pages.findFragmentByTag("old_discovery"));

        tab.switchToNewVersion();

        assertNull(pages.findFragmentByTag("old_discovery"));
        assertNotNull(pages.findFragmentByTag("new_discovery"));
        // The stored choice changes along with the page, so the next open would show the new
        // version.
        assertEquals("new_discovery", AppPreferences.getInstance().getString("discovery_type", null));
    }
}
