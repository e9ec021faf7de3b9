package co.lorvodex.xlink.core.model.data;

import d9.f;
import d9.j_2;

import java.util.LinkedHashSet;
import java.util.Set;

import annotations2.NotNull2;

/**
 * Decodes the device's basic function mask. It keeps the raw long plus one boolean per
 * XossBasicFunction.
 */
public final class XossBasicFunctions {
    @f
    public final long raw;
    @f
    @NotNull2
    public final Set<XossBasicFunction> supportSet;

    @f
    public final boolean gnssSupported;
    @f
    public final boolean offlineEphemerisSupported;
    @f
    public final boolean bleOtaSupported;
    @f
    public final boolean hardBindingSupported;
    @f
    public final boolean autoSyncSupported;
    @f
    public final boolean languageSupported;
    @f
    public final boolean fontSupported;
    @f
    public final boolean teamModeSupported;
    @f
    public final boolean airTagSupported;
    @f
    public final boolean logSupported;
    @f
    public final boolean customKeySupported;

    @j_2
    public XossBasicFunctions(long raw) {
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
     * Example: raw = 0x204 sets bits 2 and 9, so BleOtaSupport and LogSupport are added. The
     * unsigned shift tests the bit correctly even for a negative raw.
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
    @NotNull2
    public String toString() {
        return "XossBasicFunctions(raw=" + this.raw + ", supportSet=" + this.supportSet + ")";
    }
}
