/*
 * Decodes an integer bitmask of machine capabilities into seventeen read-only booleans, one for
 * each bit position from 0 to 16. The constructor does all the work, passing value and a fixed
 * index to ByteExtKt.bit2Boolean once per field, and each getter only returns the stored result.
 * Objects keep no other state and cannot be changed, so a newly received bitmask needs a new
 * instance.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms;

import im.xingzhe.lib.kt.ByteExtKt;

/**
 * 0-16位标识这台健身器材具备的能力
 * @param value 十六进制转bit，true 代表支持
 */
public final class FitnessMachineFeaturesField {
   /**
    * Fields are declared in bit order, from averageSpeedSupported at bit 0 to
    * userDataRetentionSupported at bit 16, and each is assigned exactly once in the constructor.
    */
   private final boolean averageSpeedSupported;
   private final boolean cadenceSupported;
   private final boolean totalDistanceSupported;
   private final boolean inclinationSupported;
   private final boolean elevationGainSupported;
   private final boolean paceSupported;
   private final boolean stepCountSupported;
   private final boolean resistanceLevelSupported;
   private final boolean strideCountSupported;
   private final boolean expendedEnergySupported;
   private final boolean heartRateMeasurementSupported;
   private final boolean metabolicEquivalentSupported;
   private final boolean elapsedTimeSupported;
   private final boolean remainingTimeSupported;
   private final boolean powerMeasurementSupported;
   private final boolean forceOnBeltAndPowerOutputSupported;
   private final boolean userDataRetentionSupported;

   /**
    * Each field depends only on its index literal, so swapping two assignment lines swaps which
    * capability each bit reports; bits above 16 in value are never read, and setting them changes
    * nothing.
    */
   public FitnessMachineFeaturesField(int value) {
      this.averageSpeedSupported = ByteExtKt.bit2Boolean(value, 0);
      this.cadenceSupported = ByteExtKt.bit2Boolean(value, 1);
      this.totalDistanceSupported = ByteExtKt.bit2Boolean(value, 2);
      this.inclinationSupported = ByteExtKt.bit2Boolean(value, 3);
      this.elevationGainSupported = ByteExtKt.bit2Boolean(value, 4);
      this.paceSupported = ByteExtKt.bit2Boolean(value, 5);
      this.stepCountSupported = ByteExtKt.bit2Boolean(value, 6);
      this.resistanceLevelSupported = ByteExtKt.bit2Boolean(value, 7);
      this.strideCountSupported = ByteExtKt.bit2Boolean(value, 8);
      this.expendedEnergySupported = ByteExtKt.bit2Boolean(value, 9);
      this.heartRateMeasurementSupported = ByteExtKt.bit2Boolean(value, 10);
      this.metabolicEquivalentSupported = ByteExtKt.bit2Boolean(value, 11);
      this.elapsedTimeSupported = ByteExtKt.bit2Boolean(value, 12);
      this.remainingTimeSupported = ByteExtKt.bit2Boolean(value, 13);
      this.powerMeasurementSupported = ByteExtKt.bit2Boolean(value, 14);
      this.forceOnBeltAndPowerOutputSupported = ByteExtKt.bit2Boolean(value, 15);
      // Index 16 is the highest position read, which makes this the last flag; a capability at bit
      // 17 or above would need a new field, a line here and a getter.
      this.userDataRetentionSupported = ByteExtKt.bit2Boolean(value, 16);
   }

   /**
    * Getters are sorted by name rather than by bit, so look up a flag's bit index in the
    * constructor, not here.
    */
   public final boolean getAverageSpeedSupported() {
      return this.averageSpeedSupported;
   }

   public final boolean getCadenceSupported() {
      return this.cadenceSupported;
   }

   public final boolean getElapsedTimeSupported() {
      return this.elapsedTimeSupported;
   }

   public final boolean getElevationGainSupported() {
      return this.elevationGainSupported;
   }

   public final boolean getExpendedEnergySupported() {
      return this.expendedEnergySupported;
   }

   public final boolean getForceOnBeltAndPowerOutputSupported() {
      return this.forceOnBeltAndPowerOutputSupported;
   }

   public final boolean getHeartRateMeasurementSupported() {
      return this.heartRateMeasurementSupported;
   }

   public final boolean getInclinationSupported() {
      return this.inclinationSupported;
   }

   public final boolean getMetabolicEquivalentSupported() {
      return this.metabolicEquivalentSupported;
   }

   public final boolean getPaceSupported() {
      return this.paceSupported;
   }

   public final boolean getPowerMeasurementSupported() {
      return this.powerMeasurementSupported;
   }

   public final boolean getRemainingTimeSupported() {
      return this.remainingTimeSupported;
   }

   public final boolean getResistanceLevelSupported() {
      return this.resistanceLevelSupported;
   }

   public final boolean getStepCountSupported() {
      return this.stepCountSupported;
   }

   public final boolean getStrideCountSupported() {
      return this.strideCountSupported;
   }

   public final boolean getTotalDistanceSupported() {
      return this.totalDistanceSupported;
   }

   /**
    * Returns the flag decoded from bit 16, the only index above 15 that the constructor reads.
    */
   public final boolean getUserDataRetentionSupported() {
      return this.userDataRetentionSupported;
   }
}
