/*
 * Decodes an int bitmask into four remote-type presence flags, from Glass at position 0 to Ebike
 * at position 3, each set by calling BitUtils.isBitSet in the constructor. The flags are final,
 * and raw keeps the whole value, including bits past position 3 that no flag reads.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import org.jetbrains.annotations.NotNull;

import util.BitUtils;

public final class XossRemoteTypeFlags {

    @JvmField
    public final boolean CameraTypePresent;

    @JvmField
    public final boolean DisplayTypePresent;

    @JvmField
    public final boolean EbikePresent;

    @JvmField
    public final boolean GlassTypePresent;

    @JvmField
    public final int raw;

    @JvmOverloads
    public XossRemoteTypeFlags(int raw) {
        this.raw = raw;
        this.GlassTypePresent = BitUtils.isBitSet(raw, 0);
        this.CameraTypePresent = BitUtils.isBitSet(raw, 1);
        this.DisplayTypePresent = BitUtils.isBitSet(raw, 2);
        this.EbikePresent = BitUtils.isBitSet(raw, 3);
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The label is RemoteTypeFlags, not the class name, and the fields print in bit order.
        stringBuilder.append("RemoteTypeFlags(");
        stringBuilder.append("GlassTypePresent=");
        stringBuilder.append(this.GlassTypePresent);
        stringBuilder.append(", ");
        stringBuilder.append("CameraTypePresent=");
        stringBuilder.append(this.CameraTypePresent);
        stringBuilder.append(", ");
        stringBuilder.append("DisplayTypePresent=");
        stringBuilder.append(this.DisplayTypePresent);
        stringBuilder.append(", ");
        stringBuilder.append("EbikePresent=");
        stringBuilder.append(this.EbikePresent);
        return stringBuilder.toString();
    }
}
