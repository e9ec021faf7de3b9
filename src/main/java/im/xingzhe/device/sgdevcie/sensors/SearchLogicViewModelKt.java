package im.xingzhe.device.sgdevcie.sensors;

import annotations2.NotNull2;

public final class SearchLogicViewModelKt {
    @NotNull2
    public static final String TAG_SEARCHLOGICVIEWMODEL = "SearchLogicViewModel";
}
