/*
 * Unpacks a flags integer into seven read-only booleans for bits 0 to 6, each marking whether a
 * piece of light data is present. The constructor fills every field through ByteExtKt.bit2Boolean,
 * the getters return the stored values, and toString prints all seven.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light;

import im.xingzhe.lib.kt.ByteExtKt;

public final class LightMachineFlags {
   /**
    * Field names start with a capital letter, so each getter simply prefixes get, as with
    * IndexDataPresent and getIndexDataPresent.
    */
   private final boolean IndexDataPresent;
   private final boolean TypeDataPresent;
   private final boolean ModeDataPresent;
   private final boolean BeamModeDataPresent;
   private final boolean BeamFocusDataPresent;
   private final boolean IntensityPresent;
   private final boolean LightFuctionStatusPresent;

   /**
    * Bits 7 and above are never read, so unused high bits in value do not affect any flag.
    */
   public LightMachineFlags(int value) {
      this.IndexDataPresent = ByteExtKt.bit2Boolean(value, 0);
      this.TypeDataPresent = ByteExtKt.bit2Boolean(value, 1);
      this.ModeDataPresent = ByteExtKt.bit2Boolean(value, 2);
      this.BeamModeDataPresent = ByteExtKt.bit2Boolean(value, 3);
      this.BeamFocusDataPresent = ByteExtKt.bit2Boolean(value, 4);
      this.IntensityPresent = ByteExtKt.bit2Boolean(value, 5);
      this.LightFuctionStatusPresent = ByteExtKt.bit2Boolean(value, 6);
   }

   /**
    * Getter order is alphabetical, while bit positions follow the field order above.
    */
   public final boolean getBeamFocusDataPresent() {
      return this.BeamFocusDataPresent;
   }

   public final boolean getBeamModeDataPresent() {
      return this.BeamModeDataPresent;
   }

   public final boolean getIndexDataPresent() {
      return this.IndexDataPresent;
   }

   public final boolean getIntensityPresent() {
      return this.IntensityPresent;
   }

   public final boolean getLightFuctionStatusPresent() {
      return this.LightFuctionStatusPresent;
   }

   public final boolean getModeDataPresent() {
      return this.ModeDataPresent;
   }

   public final boolean getTypeDataPresent() {
      return this.TypeDataPresent;
   }

   @Override
   public String toString() {
      // Fields are printed in bit order, bit 0 first, matching the declarations.
      return "LightMachineFlags(IndexDataPresent=" + this.IndexDataPresent + ", TypeDataPresent=" + this.TypeDataPresent + ", ModeDataPresent=" + this.ModeDataPresent + ", BeamModeDataPresent=" + this.BeamModeDataPresent + ", BeamFocusDataPresent=" + this.BeamFocusDataPresent + ", IntensityPresent=" + this.IntensityPresent + ", LightFuctionStatusPresent=" + this.LightFuctionStatusPresent;
   }
}
