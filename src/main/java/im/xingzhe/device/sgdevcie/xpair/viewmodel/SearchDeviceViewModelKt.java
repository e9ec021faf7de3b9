/*
 * Holds one public string constant naming the search-device view model.
 */
package im.xingzhe.device.sgdevcie.xpair.viewmodel;

import org.jetbrains.annotations.NotNull;

public final class SearchDeviceViewModelKt {
    public static final @NotNull String TAG_SEARCHDEVICEVIEWMODEL = "SearchDeviceViewModel";
}
