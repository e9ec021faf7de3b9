/*
 * Adapts the older BiciDeviceListener callbacks to BiciController.BiciListener by wrapping each
 * registered listener in an anonymous BiciListener that reorders and renames the arguments. A map
 * keyed by the caller's listener keeps each wrapper, so unregisterListener can hand the controller
 * the same object it was registered with. isSporting and stopSport go straight to the controller.
 */
package im.xingzhe.lib.devices.bici;

import java.util.HashMap;
import java.util.Map;

import im.xingzhe.lib.devices.api.SmartDevice;

/**
 * The connected Bici as the older sport screen (activity.SportBiciActivity) sees it: its listener
 * and calls handed on to the present {@link BiciController}.
 */
public class BiciDevice {

    public interface BiciDeviceListener {
        void onDeviceStatus(SmartDevice device, int status, int value);

        void onMessage(String message);

        void onStatusChanged(int status, int value);

        void onDataReceived(int cmd, byte[] msgData);

        void onProgressChanged(int progress, int max);
    }

    private final BiciController controller;
    private final Map<BiciDeviceListener, BiciController.BiciListener> listeners = new HashMap<>();

    public BiciDevice(BiciController controller) {
        this.controller = controller;
    }

    public void registerListener(final BiciDeviceListener listener) {
        BiciController.BiciListener biciListener = new BiciController.BiciListener() {
            @Override
            public void onConnectionStateChanged(SmartDevice device, int preState, int currentState) {
                // The order is (device, currentState, preState), so the listener's status is the
                // new state and its value is the previous one.
                listener.onDeviceStatus(device, currentState, preState);
            }

            @Override
            public void onProgressUpdate(int commandId, int progress) {
                // Progress is passed unchanged against a fixed max of 100, and the commandId is
                // dropped.
                listener.onProgressChanged(progress, 100);
            }

            @Override
            public void onCmdStatus(int commandId, int status) {
                // Status comes first and the commandId is passed as the value.
                listener.onStatusChanged(status, commandId);
            }

            @Override
            public void onPackage(int commandId, byte[] data) {
                listener.onDataReceived(commandId, data);
            }

            @Override
            public void onGetFile(String path) {
                // The received file path reaches the old listener as a plain message.
                listener.onMessage(path);
            }
        };
        // The wrapper is stored under the caller's listener before it reaches the controller, so
        // unregisterListener can look it up later.
        listeners.put(listener, biciListener);
        controller.registerBiciListener(biciListener);
    }

    public void unregisterListener(BiciDeviceListener listener) {
        // For a listener that was never registered, remove returns null and the controller is not
        // called.
        BiciController.BiciListener biciListener = listeners.remove(listener);
        if (biciListener != null) {
            controller.unregisterBiciListener(biciListener);
        }
    }

    public boolean isSporting() {
        return controller.isSporting();
    }

    public void stopSport() {
        controller.stopWorkout();
    }
}
