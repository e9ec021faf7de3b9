package im.xingzhe.device.sgdevcie.xpair.viewmodel;

import annotations2.NotNull2;

/**
 * Log tag for SearchDeviceViewModel. Renaming it changes what a log filter matches.
 */
public final class SearchDeviceViewModelKt {
    public static final @NotNull2 String TAG_SEARCHDEVICEVIEWMODEL = "SearchDeviceViewModel";
}
