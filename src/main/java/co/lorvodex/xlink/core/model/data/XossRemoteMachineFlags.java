/*
 * Decodes an int bitmask into six presence flags for remote machine status items, each set once in
 * the constructor by calling BitUtils.isBitSet on positions 0 to 5 of raw. All fields are final,
 * so an instance never changes after it is built. toString lists the flags in bit order, and raw
 * keeps the untouched value for callers that need it.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import org.jetbrains.annotations.NotNull;

import util.BitUtils;

public final class XossRemoteMachineFlags {

    @JvmField
    public final boolean EbikeDisplayStatusPresent;

    @JvmField
    public final boolean RemoteCameraStatusPresent;

    @JvmField
    public final boolean RemoteDisplayStatusPresent;

    @JvmField
    public final boolean RemoteGlassStatusPresent;

    @JvmField
    public final boolean RemoteModePresent;

    @JvmField
    public final boolean RemoteTypePresent;

    /**
     * Bits above position 5 are kept here but no flag reads them.
     */
    @JvmField
    public final int raw;

    @JvmOverloads
    public XossRemoteMachineFlags(int raw) {
        this.raw = raw;
        this.RemoteTypePresent = BitUtils.isBitSet(raw, 0);
        this.RemoteModePresent = BitUtils.isBitSet(raw, 1);
        this.RemoteGlassStatusPresent = BitUtils.isBitSet(raw, 2);
        this.RemoteCameraStatusPresent = BitUtils.isBitSet(raw, 3);
        this.RemoteDisplayStatusPresent = BitUtils.isBitSet(raw, 4);
        this.EbikeDisplayStatusPresent = BitUtils.isBitSet(raw, 5);
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The printed label is RemoteMachineFlags, not the class name, so searching logs for this
        // object needs that text.
        stringBuilder.append("RemoteMachineFlags(");
        stringBuilder.append("RemoteTypePresent=");
        stringBuilder.append(this.RemoteTypePresent);
        stringBuilder.append(", ");
        stringBuilder.append("RemoteModePresent=");
        stringBuilder.append(this.RemoteModePresent);
        stringBuilder.append(", ");
        stringBuilder.append("RemoteGlassStatusPresent=");
        stringBuilder.append(this.RemoteGlassStatusPresent);
        stringBuilder.append(", ");
        stringBuilder.append("RemoteCameraStatusPresent=");
        stringBuilder.append(this.RemoteCameraStatusPresent);
        stringBuilder.append(", ");
        stringBuilder.append("RemoteDisplayStatusPresent=");
        stringBuilder.append(this.RemoteDisplayStatusPresent);
        stringBuilder.append(", ");
        stringBuilder.append("EbikeDisplayStatusPresent=");
        stringBuilder.append(this.EbikeDisplayStatusPresent);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
