/*
 * Private section-type constants: bound devices are section 1, scanned devices section 2.
 */
package im.xingzhe.device.sgdevcie.sensors;

public final class BleSensorListAdapterKt {

    private static final int SECTION_TYPE_BOUND_DEVICE = 1;
    private static final int SECTION_TYPE_SCAN_DEVICE = SECTION_TYPE_BOUND_DEVICE + 1;
}
