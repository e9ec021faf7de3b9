/*
 * Decodes an int into four device-type flags: glass, camera, display and e-bike, at bit indices 0
 * to 3, read through ByteExtKt.bit2Boolean. The values are fixed at construction, and the getters
 * and toString only read them.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.remote;

import im.xingzhe.lib.kt.ByteExtKt;

import org.jetbrains.annotations.NotNull;

public final class RemoteTypeFlags {
    private final boolean GlassTypePresent;
    private final boolean CameraTypePresent;
    private final boolean DisplayTypePresent;
    private final boolean EbikePresent;

    /**
     * Index 0 means glass here but machine type in RemoteMachineFlags, so the same int means
     * different things in the two classes.
     */
    public RemoteTypeFlags(int data) {
        GlassTypePresent = ByteExtKt.bit2Boolean(data, 0);
        CameraTypePresent = ByteExtKt.bit2Boolean(data, 1);
        DisplayTypePresent = ByteExtKt.bit2Boolean(data, 2);
        EbikePresent = ByteExtKt.bit2Boolean(data, 3);
    }

    public final boolean getCameraTypePresent() {
        return CameraTypePresent;
    }

    public final boolean getDisplayTypePresent() {
        return DisplayTypePresent;
    }

    public final boolean getEbikePresent() {
        return EbikePresent;
    }

    public final boolean getGlassTypePresent() {
        return GlassTypePresent;
    }

    @NotNull
    @Override
    public String toString() {
        return "RemoteTypeFlags(" +
                "GlassTypePresent=" + GlassTypePresent +
                ", CameraTypePresent=" + CameraTypePresent +
                ", DisplayTypePresent=" + DisplayTypePresent +
                ", EbikePresent=" + EbikePresent +
                ")";
    }
}
