package im.xingzhe.util;

import com.squareup.otto.Bus;

/**
 * The app's event bus under another name: the same bus as BusProvider, so that events posted
 * through either reach the subscribers registered on either.
 */
public final class EventBusHelper {

    public static Bus getInstance() {
        return BusProvider.getInstance();
    }

    private EventBusHelper() {}
}
