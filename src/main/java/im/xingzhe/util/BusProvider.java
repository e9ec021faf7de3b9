/*
 * Holds one process-wide Otto event bus; ThreadEnforcer.ANY allows posting and registering from
 * any thread.
 */
package im.xingzhe.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {}
}
