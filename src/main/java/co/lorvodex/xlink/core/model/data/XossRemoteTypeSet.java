/*
 * Turns a raw bitmask into the set of remote types it advertises, testing Glass, Camera and
 * Display in that order, each at the position given by that type's bit field. registerSupport
 * records each hit in supportSet and returns it to the matching boolean, so the three booleans
 * mirror the set when construction ends. toString reports the set and then each boolean.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import util.BitUtils;

public final class XossRemoteTypeSet {
    private final boolean cameraSupported;
    private final boolean displaySupported;
    private final boolean glassSupported;

    @JvmField
    public final int raw;

    @NotNull
    private final Set<XossRemoteType> supportSet;

    @JvmOverloads
    public XossRemoteTypeSet(int raw) {
        // raw must be assigned before any registerSupport call because that method reads the
        // field, not the parameter; if this line ran later, every type would be checked against 0.
        this.raw = raw;
        // The set must exist before the first registerSupport call adds to it, and LinkedHashSet
        // keeps that call order for iteration and printing.
        Set set = new LinkedHashSet();
        this.supportSet = set;
        this.glassSupported = registerSupport(XossRemoteType.Glass);
        this.cameraSupported = registerSupport(XossRemoteType.Camera);
        this.displaySupported = registerSupport(XossRemoteType.Display);
    }

    // Adds the type to supportSet when its bit is set in raw.
    private final boolean registerSupport(XossRemoteType remoteType) {
        boolean supported = BitUtils.isBitSet(this.raw, remoteType.bit);
        if (supported) {
            this.supportSet.add(remoteType);
        }
        return supported;
    }

    public final boolean getCameraSupported() {
        return this.cameraSupported;
    }

    public final boolean getDisplaySupported() {
        return this.displaySupported;
    }

    public final boolean getGlassSupported() {
        return this.glassSupported;
    }

    @NotNull
    public final Set<XossRemoteType> getSupportSet() {
        // Hands out the internal set itself, so changes made through it show in toString but do
        // not touch the three boolean fields.
        return this.supportSet;
    }

    @Override
    @NotNull
    public String toString() {
        Set<XossRemoteType> set = this.supportSet;
        boolean glassSupported = this.glassSupported;
        boolean cameraSupported = this.cameraSupported;
        boolean displaySupported = this.displaySupported;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("supportSet=");
        stringBuilder.append(set);
        stringBuilder.append(", glassSupported=");
        stringBuilder.append(glassSupported);
        stringBuilder.append(" , ");
        stringBuilder.append("cameraSupported = ");
        stringBuilder.append(cameraSupported);
        stringBuilder.append(" , ");
        stringBuilder.append("displaySupported = ");
        stringBuilder.append(displaySupported);
        return stringBuilder.toString();
    }
}
