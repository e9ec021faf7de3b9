package im.xingzhe.device.thirdpart.gpx;

import annotations2.NotNull2;

public final class GPXImportViewModelKt {

    /**
     * Scope key for GPX import; users of it must match this exact string.
     */
    @NotNull2
    public static final String SCOPE_GPX_IMPORT = "SCOPE_GPX_IMPORT";

}
