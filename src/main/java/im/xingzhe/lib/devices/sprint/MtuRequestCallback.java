/*
 * Declares a callback that receives whether an MTU request succeeded and the resulting MTU.
 */
package im.xingzhe.lib.devices.sprint;

public interface MtuRequestCallback {

    void onMtuResult(final boolean success, final int mtu);

}
