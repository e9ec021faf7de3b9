/*
 * Decodes an int into six presence flags, one for each bit index from 0 to 5, read through
 * ByteExtKt.bit2Boolean. Each flag says whether a matching field is present in a remote-machine
 * message. The constructor reads all six once, and the getters and toString only return those
 * stored values, so an instance never changes after it is built. Bit indices above 5 are never
 * read, so they cannot affect any flag.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.remote;

import im.xingzhe.lib.kt.ByteExtKt;

import org.jetbrains.annotations.NotNull;

public final class RemoteMachineFlags {
    //是否有RemoteMachineType
    private final boolean RemoteTypePresent;
    //是否有RemoteMachineMode
    private final boolean RemoteModePresent;
    //眼镜状态
    private final boolean RemoteGlassStatusPresent;
    //相机状态
    private final boolean RemoteCameraStatusPresent;
    //码表状态
    private final boolean RemoteDisplayStatusPresent;
    //Ebike 码表状态
    private final boolean EbikeDisplayStatusPresent;

    /**
     * The index order is fixed: 0 is type, 1 is mode, 2 is glass, 3 is camera, 4 is display and 5
     * is e-bike display. Any code that builds this int must use the same bit positions.
     */
    public RemoteMachineFlags(int data) {
        RemoteTypePresent = ByteExtKt.bit2Boolean(data, 0);
        RemoteModePresent = ByteExtKt.bit2Boolean(data, 1);
        RemoteGlassStatusPresent = ByteExtKt.bit2Boolean(data, 2);
        RemoteCameraStatusPresent = ByteExtKt.bit2Boolean(data, 3);
        RemoteDisplayStatusPresent = ByteExtKt.bit2Boolean(data, 4);
        EbikeDisplayStatusPresent = ByteExtKt.bit2Boolean(data, 5);
    }

    public final boolean getEbikeDisplayStatusPresent() {
        return EbikeDisplayStatusPresent;
    }

    public final boolean getRemoteCameraStatusPresent() {
        return RemoteCameraStatusPresent;
    }

    public final boolean getRemoteDisplayStatusPresent() {
        return RemoteDisplayStatusPresent;
    }

    public final boolean getRemoteGlassStatusPresent() {
        return RemoteGlassStatusPresent;
    }

    public final boolean getRemoteModePresent() {
        return RemoteModePresent;
    }

    public final boolean getRemoteTypePresent() {
        return RemoteTypePresent;
    }

    @NotNull
    @Override
    public String toString() {
        return "RemoteMachineFlags(" +
                "RemoteTypePresent=" + RemoteTypePresent +
                ", RemoteModePresent=" + RemoteModePresent +
                ", RemoteGlassStatusPresent=" + RemoteGlassStatusPresent +
                ", RemoteCameraStatusPresent=" + RemoteCameraStatusPresent +
                ", RemoteDisplayStatusPresent=" + RemoteDisplayStatusPresent +
                ", EbikeDisplayStatusPresent=" + EbikeDisplayStatusPresent +
                ")";
    }
}
