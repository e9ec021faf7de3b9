/*
 * Splits an integer flag field into seven presence booleans, from bit 0 for index data up to bit 6
 * for light function status, each read with BitUtils.isBitSet at a fixed position.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import org.jetbrains.annotations.NotNull;

import util.BitUtils;

public final class LightMachineFlags {
    @JvmField
    public final int raw;
    @JvmField
    public final boolean IndexDataPresent;
    @JvmField
    public final boolean TypeDataPresent;
    @JvmField
    public final boolean ModeDataPresent;
    @JvmField
    public final boolean BeamModeDataPresent;
    @JvmField
    public final boolean BeamFocusDataPresent;
    @JvmField
    public final boolean IntensityPresent;
    @JvmField
    public final boolean LightFuctionStatusPresent;

    @JvmOverloads
    public LightMachineFlags(int raw){
        // Keeps the whole value, including any bits above 6 that no flag reads.
        this.raw = raw;

        // Positions are fixed here rather than taken from an enum, so a change to the bit layout
        // means editing these literals.
        this.IndexDataPresent = BitUtils.isBitSet(raw, 0);
        this.TypeDataPresent = BitUtils.isBitSet(raw, 1);
        this.ModeDataPresent = BitUtils.isBitSet(raw, 2);
        this.BeamModeDataPresent = BitUtils.isBitSet(raw, 3);
        this.BeamFocusDataPresent = BitUtils.isBitSet(raw, 4);
        this.IntensityPresent = BitUtils.isBitSet(raw, 5);
        this.LightFuctionStatusPresent = BitUtils.isBitSet(raw, 6);
    }
    @Override
    @NotNull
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
