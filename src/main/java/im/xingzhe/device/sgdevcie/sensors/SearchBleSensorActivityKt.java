package im.xingzhe.device.sgdevcie.sensors;

import annotations2.NotNull2;

public final class SearchBleSensorActivityKt {

    @NotNull2
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    @NotNull2
    public static final String EXTRA_TITLE_BOUND_DEVICE = "EXTRA_TITLE_BOUND_DEVICE";

    @NotNull2
    public static final String EXTRA_TITLE_SEARCHING_DEVICE = "EXTRA_TITLE_SEARCHING_DEVICE";
}
