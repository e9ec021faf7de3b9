/*
 * Subclasses Nordic's DfuBaseService and reports no notification target class.
 */
package co.lorvodex.xlink.core.ble.dfu;

import no.nordicsemi.android.dfu.DfuBaseService;

public final class DFUService extends DfuBaseService {
    @Override
    public final Class getNotificationTarget() {
        return null;
    }
}
