/*
 * Decodes a 64-bit mask of sensor and accessory capabilities into twelve public booleans plus a
 * supportSet of XossSensorFeature values. The constructor walks the features in bit order, from
 * AntSensorSupport at 0 to GlassesSupport at 11. registerSupport tests one bit with a shift and a
 * mask, adds a hit to the set, and returns the result to the matching field. Bits 12 to 63 of raw
 * are stored but not decoded.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmOverloads;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class XossSensorFeatures {

    @JvmField
    public final boolean antSensorSupported;

    @JvmField
    public final boolean bluetoothSensorSupported;

    @JvmField
    public final boolean cadenceSpeedSensorSupported;

    @JvmField
    public final boolean di2Supported;

    @JvmField
    public final boolean ebikeSupported;

    @JvmField
    public final boolean eTapEShiftSupported;

    @JvmField
    public final boolean fitnessMachineSupported;

    @JvmField
    public final boolean glassesSupport;

    @JvmField
    public final boolean heartRateSensorSupported;

    @JvmField
    public final boolean lightControlSupported;

    @JvmField
    public final boolean lightNetworkSupported;

    @JvmField
    public final long raw;

    @JvmField
    public final boolean powerSensorSupported;

    @JvmField
    @NotNull
    public final Set<XossSensorFeature> supportSet;

    /**
     * raw and supportSet are assigned before registerSupport is called because it reads this.raw
     * and adds to this.supportSet. Example: raw 2053 (binary 1000 0000 0101) has bits 0, 2 and 11
     * set, so antSensorSupported, heartRateSensorSupported and glassesSupport are true, and
     * supportSet iterates as [AntSensorSupport, HeartRateSensorSupport, GlassesSupport].
     */
    @JvmOverloads
    public XossSensorFeatures(long raw) {
        this.raw = raw;
        Set set = new LinkedHashSet();
        this.supportSet = set;
        this.antSensorSupported = registerSupport(XossSensorFeature.AntSensorSupport);
        this.bluetoothSensorSupported = registerSupport(XossSensorFeature.BluetoothSensorSupport);
        this.heartRateSensorSupported = registerSupport(XossSensorFeature.HeartRateSensorSupport);
        this.cadenceSpeedSensorSupported = registerSupport(XossSensorFeature.CadenceSpeedSensorSupport);
        this.powerSensorSupported = registerSupport(XossSensorFeature.PowerSensorSupport);
        this.fitnessMachineSupported = registerSupport(XossSensorFeature.FitnessMachineSupport);
        this.lightControlSupported = registerSupport(XossSensorFeature.LightControlSupport);
        this.lightNetworkSupported = registerSupport(XossSensorFeature.LightNetworkSupport);
        this.ebikeSupported = registerSupport(XossSensorFeature.EbikeSupport);
        this.eTapEShiftSupported = registerSupport(XossSensorFeature.ETapEShiftSupport);
        this.di2Supported = registerSupport(XossSensorFeature.Di2Support);
        this.glassesSupport = registerSupport(XossSensorFeature.GlassesSupport);
    }

    // Adds the feature to supportSet when its bit is set in the 64-bit raw value.
    private final boolean registerSupport(XossSensorFeature sensorFeature) {
        boolean supported;
        // The unsigned shift moves the wanted bit to position 0, and & 1L keeps only that bit, so
        // a negative raw with bit 63 set does not affect checks of lower bits.
        if ((this.raw >>> sensorFeature.bit & 1L) != 0L) {
            supported = true;
        } else {
            supported = false;
        }
        if (supported) {
            this.supportSet.add(sensorFeature);
        }
        return supported;
    }

    @Override
    @NotNull
    public String toString() {
        long rawValue = this.raw;
        Set<XossSensorFeature> set = this.supportSet;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("XossSensorFeatures(raw=");
        stringBuilder.append(rawValue);
        stringBuilder.append(", ");
        stringBuilder.append("supportSet=");
        stringBuilder.append(set);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
