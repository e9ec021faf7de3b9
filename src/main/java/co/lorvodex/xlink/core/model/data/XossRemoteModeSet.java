/*
 * Builds the set of remote modes that a raw bitmask advertises, checking OFF, ON and CUSTOM in
 * that order. Each mode's bit position comes from that mode's own bit field, not from a fixed
 * number here. registerSupport both records a hit in supportSet and returns it, so the three
 * boolean getters match the set's contents when construction ends. toString prints the set and
 * then the three booleans.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import util.BitUtils;

public final class XossRemoteModeSet {
    private final boolean customSupported;

    @JvmField
    public final int raw;
    private final boolean offSupported;
    private final boolean onSupported;

    @NotNull
    private final Set<XossRemoteMode> supportSet;

    /**
     * The first assignments must come first: registerSupport reads the raw field, not the
     * parameter, and adds to supportSet, so a later raw assignment would make every check run
     * against 0, and a later set assignment would throw a NullPointerException on the first add.
     */
    @JvmOverloads
    public XossRemoteModeSet(int raw) {
        this.raw = raw;
        // A LinkedHashSet keeps insertion order, so the set iterates and prints as OFF, ON,
        // CUSTOM, limited to the modes present.
        Set set = new LinkedHashSet();
        this.supportSet = set;
        this.offSupported = registerSupport(XossRemoteMode.OFF);
        this.onSupported = registerSupport(XossRemoteMode.ON);
        this.customSupported = registerSupport(XossRemoteMode.CUSTOM);
    }

    // Adds the mode to supportSet when its bit is set in raw.
    private final boolean registerSupport(XossRemoteMode remoteMode) {
        boolean supported = BitUtils.isBitSet(this.raw, remoteMode.bit);
        if (supported) {
            this.supportSet.add(remoteMode);
        }
        return supported;
    }

    public final boolean getCustomSupported() {
        return this.customSupported;
    }

    public final boolean getOffSupported() {
        return this.offSupported;
    }

    public final boolean getOnSupported() {
        return this.onSupported;
    }

    @NotNull
    public final Set<XossRemoteMode> getSupportSet() {
        // Returns the internal set itself, not a copy, so a caller's add or remove changes what
        // toString prints but leaves the three boolean getters unchanged.
        return this.supportSet;
    }

    @Override
    @NotNull
    public String toString() {
        Set<XossRemoteMode> set = this.supportSet;
        boolean offSupported = this.offSupported;
        boolean onSupported = this.onSupported;
        boolean customSupported = this.customSupported;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("supportSet=");
        stringBuilder.append(set);
        stringBuilder.append(", offSupported=");
        stringBuilder.append(offSupported);
        stringBuilder.append(" , ");
        stringBuilder.append("onSupported = ");
        stringBuilder.append(onSupported);
        stringBuilder.append(" , ");
        stringBuilder.append("customSupported = ");
        stringBuilder.append(customSupported);
        return stringBuilder.toString();
    }
}
