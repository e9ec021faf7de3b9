package co.lorvodex.xlink.core.model.interfaces;

import n8.k_2;

/**
 * Has one method, so a lambda can serve as this listener.
 */
public interface OnDeviceMotionStateChange {
    void onChange(@k_2 XBluetoothDeviceMotionState state);
}
