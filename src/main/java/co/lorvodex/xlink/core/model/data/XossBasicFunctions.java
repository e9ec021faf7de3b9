/*
 * Decodes a 64-bit capability mask into one boolean per XossBasicFunction plus an ordered set of
 * the supported ones. The constructor stores raw, creates supportSet, then calls registerSupport
 * for each of the eleven functions in enum order. That method shifts raw right by the function's
 * bit, keeps the low bit and records a hit in the set. Unlike the other mask classes here, it
 * tests bits inline instead of through BitUtils, and it takes a long, although only bits 0 to 10
 * are read.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class XossBasicFunctions {
    @JvmField
    public final long raw;
    @JvmField
    @NotNull
    public final Set<XossBasicFunction> supportSet;

    @JvmField
    public final boolean gnssSupported;
    @JvmField
    public final boolean offlineEphemerisSupported;
    @JvmField
    public final boolean bleOtaSupported;
    @JvmField
    public final boolean hardBindingSupported;
    @JvmField
    public final boolean autoSyncSupported;
    @JvmField
    public final boolean languageSupported;
    @JvmField
    public final boolean fontSupported;
    @JvmField
    public final boolean teamModeSupported;
    @JvmField
    public final boolean airTagSupported;
    @JvmField
    public final boolean logSupported;
    @JvmField
    public final boolean customKeySupported;

    @JvmOverloads
    public XossBasicFunctions(long raw) {
        // raw and the set must both be ready before the registerSupport calls below, which read
        // one and add to the other.
        this.raw = raw;
        this.supportSet = new LinkedHashSet();
        this.gnssSupported = registerSupport(XossBasicFunction.GnssSupport);
        this.offlineEphemerisSupported = registerSupport(XossBasicFunction.OfflineEphemerisSupport);
        this.bleOtaSupported = registerSupport(XossBasicFunction.BleOtaSupport);
        this.hardBindingSupported = registerSupport(XossBasicFunction.HardBindingSupport);
        this.autoSyncSupported = registerSupport(XossBasicFunction.AutoSyncSupport);
        this.languageSupported = registerSupport(XossBasicFunction.LanguageSupport);
        this.fontSupported = registerSupport(XossBasicFunction.FontSupport);
        this.teamModeSupported = registerSupport(XossBasicFunction.TeamModeSupport);
        this.airTagSupported = registerSupport(XossBasicFunction.AirTagSupport);
        this.logSupported = registerSupport(XossBasicFunction.LogSupport);
        this.customKeySupported = registerSupport(XossBasicFunction.CustomKeySupport);
    }

    /**
     * Example: raw 517 (0x205) has bits 0, 2 and 9 set, so gnssSupported, bleOtaSupported and
     * logSupported are true and supportSet becomes [GnssSupport, BleOtaSupport, LogSupport].
     */
    private boolean registerSupport(XossBasicFunction function) {
        // supported when the function's bit is set in the 64-bit raw value
        boolean support = (this.raw >>> function.bit & 1) != 0L;
        if (support) {
            this.supportSet.add(function);
        }

        return support;
    }

    @Override
    @NotNull
    public String toString() {
        // Prints raw as a signed decimal and the set, not the individual flags.
        return "XossBasicFunctions(raw=" + this.raw + ", supportSet=" + this.supportSet + ")";
    }
}
