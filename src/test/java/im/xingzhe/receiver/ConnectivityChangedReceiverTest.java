/*
 * Drives ConnectivityChangedReceiver directly with three connectivity broadcasts. All three share
 * one Application and one shadowed ConnectivityManager, and the test checks the App.networkState
 * the receiver records and the services it starts. The order matters. Going offline first sets a
 * known previous state, and clearing the started services then isolates the reconnect. The last,
 * unchanged broadcast shows that nothing is started a second time.
 */
package im.xingzhe.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import im.xingzhe.App;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.Enums;

/**
 * The manifest's connectivity receiver: coming back online sends the queued posts (PostQueueService)
 * once; a broadcast that leaves the network as it was starts nothing. Runs under the manifest's App.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangedReceiverTest {

    @Test
    public void reconnectSendsQueuedPostsOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network =
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        ConnectivityChangedReceiver receiver = new ConnectivityChangedReceiver();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // With no active network the state is expected to become disable.
        network.setActiveNetworkInfo(null);
        receiver.onReceive(app, change);
        assertEquals(Enums.NetworkState.disable, App.networkState);
        // Drops anything the offline broadcast started, so the next getNextStartedService sees
        // only what the reconnect starts.
        shadowOf(app).clearStartedServices();

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, change);
        assertEquals(Enums.NetworkState.wifi, App.networkState);
        assertEquals(PostQueueService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The network is the same Wi-Fi as before. The one start was already consumed above, so a
        // null next service means the repeat queued nothing.
        receiver.onReceive(app, change);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
