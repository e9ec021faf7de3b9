/*
 * Decodes an integer bitmask that lists which targets and configurations a machine accepts into
 * seventeen read-only booleans, one per bit from 0 to 16. The constructor is the only place bits
 * are read: for each field it passes value and a fixed index to ByteExtKt.bit2Boolean and stores
 * the answer. The getters return those stored answers without further work. No field can change
 * afterwards, so each received mask needs a new instance, and bits above 16 are never consulted.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms;

import im.xingzhe.lib.kt.ByteExtKt;

public final class TargetSettingFeatures {
   /**
    * Fields are listed in bit order: bits 0 to 4 cover direct target values, bits 5 to 12 targeted
    * configurations, and bits 13 to 16 the simulation, wheel, spin-down and cadence settings.
    */
   private final boolean speedTargetSettingSupported;
   private final boolean inclinationTargetSettingSupported;
   private final boolean resistanceTargetSettingSupported;
   private final boolean powerTargetSettingSupported;
   private final boolean heartRateTargetSettingSupported;
   private final boolean targetedExpendedEnergyConfigurationSupported;
   private final boolean targetedStepNumberConfigurationSupported;
   private final boolean targetedStrideNumberConfigurationSupported;
   private final boolean targetedDistanceConfigurationSupported;
   private final boolean targetedTrainingTimeConfigurationSupported;
   private final boolean targetedTimeInTwoHeartRateZonesConfigurationSupported;
   private final boolean targetedTimeInThreeHeartRateZonesConfigurationSupported;
   private final boolean targetedTimeInFiveHeartRateZonesConfigurationSupported;
   private final boolean indoorBikeSimulationParametersSupported;
   private final boolean wheelCircumferenceConfigurationSupported;
   private final boolean spinDownControlSupported;
   private final boolean targetedCadenceConfigurationSupported;

   /**
    * The index literal is the only link between a bit and its meaning, and nothing else checks the
    * positions, so editing or reordering these lines silently remaps capabilities.
    */
   public TargetSettingFeatures(int value) {
      this.speedTargetSettingSupported = ByteExtKt.bit2Boolean(value, 0);
      this.inclinationTargetSettingSupported = ByteExtKt.bit2Boolean(value, 1);
      this.resistanceTargetSettingSupported = ByteExtKt.bit2Boolean(value, 2);
      this.powerTargetSettingSupported = ByteExtKt.bit2Boolean(value, 3);
      this.heartRateTargetSettingSupported = ByteExtKt.bit2Boolean(value, 4);
      this.targetedExpendedEnergyConfigurationSupported = ByteExtKt.bit2Boolean(value, 5);
      this.targetedStepNumberConfigurationSupported = ByteExtKt.bit2Boolean(value, 6);
      this.targetedStrideNumberConfigurationSupported = ByteExtKt.bit2Boolean(value, 7);
      this.targetedDistanceConfigurationSupported = ByteExtKt.bit2Boolean(value, 8);
      this.targetedTrainingTimeConfigurationSupported = ByteExtKt.bit2Boolean(value, 9);
      // The two-, three- and five-zone heart rate options use separate bits 10, 11 and 12, so a
      // mask may report any mix of them, for example all three, none, or only the five-zone one.
      this.targetedTimeInTwoHeartRateZonesConfigurationSupported = ByteExtKt.bit2Boolean(value, 10);
      this.targetedTimeInThreeHeartRateZonesConfigurationSupported = ByteExtKt.bit2Boolean(value, 11);
      this.targetedTimeInFiveHeartRateZonesConfigurationSupported = ByteExtKt.bit2Boolean(value, 12);
      // Bit 13 is a single flag and says nothing about which simulation parameters are accepted.
      this.indoorBikeSimulationParametersSupported = ByteExtKt.bit2Boolean(value, 13);
      this.wheelCircumferenceConfigurationSupported = ByteExtKt.bit2Boolean(value, 14);
      this.spinDownControlSupported = ByteExtKt.bit2Boolean(value, 15);
      // Bit 16 is the last position read; a feature at bit 17 or higher would need a new field, a
      // constructor line and a getter.
      this.targetedCadenceConfigurationSupported = ByteExtKt.bit2Boolean(value, 16);
   }

   /**
    * Getters appear in alphabetical order, not bit order, so a flag's position must be read from
    * the constructor.
    */
   public final boolean getHeartRateTargetSettingSupported() {
      return this.heartRateTargetSettingSupported;
   }

   public final boolean getInclinationTargetSettingSupported() {
      return this.inclinationTargetSettingSupported;
   }

   public final boolean getIndoorBikeSimulationParametersSupported() {
      return this.indoorBikeSimulationParametersSupported;
   }

   public final boolean getPowerTargetSettingSupported() {
      return this.powerTargetSettingSupported;
   }

   public final boolean getResistanceTargetSettingSupported() {
      return this.resistanceTargetSettingSupported;
   }

   public final boolean getSpeedTargetSettingSupported() {
      return this.speedTargetSettingSupported;
   }

   public final boolean getSpinDownControlSupported() {
      return this.spinDownControlSupported;
   }

   public final boolean getTargetedCadenceConfigurationSupported() {
      return this.targetedCadenceConfigurationSupported;
   }

   public final boolean getTargetedDistanceConfigurationSupported() {
      return this.targetedDistanceConfigurationSupported;
   }

   public final boolean getTargetedExpendedEnergyConfigurationSupported() {
      return this.targetedExpendedEnergyConfigurationSupported;
   }

   public final boolean getTargetedStepNumberConfigurationSupported() {
      return this.targetedStepNumberConfigurationSupported;
   }

   public final boolean getTargetedStrideNumberConfigurationSupported() {
      return this.targetedStrideNumberConfigurationSupported;
   }

   public final boolean getTargetedTimeInFiveHeartRateZonesConfigurationSupported() {
      return this.targetedTimeInFiveHeartRateZonesConfigurationSupported;
   }

   public final boolean getTargetedTimeInThreeHeartRateZonesConfigurationSupported() {
      return this.targetedTimeInThreeHeartRateZonesConfigurationSupported;
   }

   public final boolean getTargetedTimeInTwoHeartRateZonesConfigurationSupported() {
      return this.targetedTimeInTwoHeartRateZonesConfigurationSupported;
   }

   public final boolean getTargetedTrainingTimeConfigurationSupported() {
      return this.targetedTrainingTimeConfigurationSupported;
   }

   /**
    * Returns the bit 14 result stored by the constructor.
    */
   public final boolean getWheelCircumferenceConfigurationSupported() {
      return this.wheelCircumferenceConfigurationSupported;
   }
}
