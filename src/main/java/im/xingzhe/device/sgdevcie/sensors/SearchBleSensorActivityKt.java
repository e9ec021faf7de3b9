/*
 * Public string keys for a title and its bound-device and searching-device variants; each value
 * equals its own field name.
 */
package im.xingzhe.device.sgdevcie.sensors;

import org.jetbrains.annotations.NotNull;

public final class SearchBleSensorActivityKt {

    @NotNull
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    @NotNull
    public static final String EXTRA_TITLE_BOUND_DEVICE = "EXTRA_TITLE_BOUND_DEVICE";

    @NotNull
    public static final String EXTRA_TITLE_SEARCHING_DEVICE = "EXTRA_TITLE_SEARCHING_DEVICE";
}
