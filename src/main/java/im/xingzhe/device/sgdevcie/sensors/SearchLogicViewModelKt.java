/*
 * Holds the log tag string used for the search logic view model.
 */
package im.xingzhe.device.sgdevcie.sensors;

import org.jetbrains.annotations.NotNull;

public final class SearchLogicViewModelKt {
    @NotNull
    public static final String TAG_SEARCHLOGICVIEWMODEL = "SearchLogicViewModel";
}
