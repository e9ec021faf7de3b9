package co.lorvodex.xlink.core.model.data;

import d9.f;
import d9.j_2;

import annotations2.NotNull2;

import util.BitUtils;

/**
 * Presence flags for a light status record. Unlike the other sets, the bit positions are fixed
 * here rather than taken from an enum.
 */
public final class LightMachineFlags {
    @f
    public final int raw;
    @f
    public final boolean IndexDataPresent;
    @f
    public final boolean TypeDataPresent;
    @f
    public final boolean ModeDataPresent;
    @f
    public final boolean BeamModeDataPresent;
    @f
    public final boolean BeamFocusDataPresent;
    @f
    public final boolean IntensityPresent;
    @f
    public final boolean LightFuctionStatusPresent;

    @j_2
    public LightMachineFlags(int raw){
        this.raw = raw;

        // Only bits 0 to 6 are decoded. Higher bits are kept in raw alone.
        this.IndexDataPresent = BitUtils.isBitSet(raw, 0);
        this.TypeDataPresent = BitUtils.isBitSet(raw, 1);
        this.ModeDataPresent = BitUtils.isBitSet(raw, 2);
        this.BeamModeDataPresent = BitUtils.isBitSet(raw, 3);
        this.BeamFocusDataPresent = BitUtils.isBitSet(raw, 4);
        this.IntensityPresent = BitUtils.isBitSet(raw, 5);
        this.LightFuctionStatusPresent = BitUtils.isBitSet(raw, 6);
    }
    @Override
    @NotNull2
    public String toString(){
        return "LightMachineFlags(" +
                "IndexDataPresent=" + IndexDataPresent +
                ", TypeDataPresent=" + TypeDataPresent +
                ", ModeDataPresent=" + ModeDataPresent +
                ", BeamModeDataPresent=" + BeamModeDataPresent +
                ", BeamFocusDataPresent=" + BeamFocusDataPresent +
                ", IntensityPresent=" + IntensityPresent +
                ", LightFuctionStatusPresent=" + LightFuctionStatusPresent;
    }
}
