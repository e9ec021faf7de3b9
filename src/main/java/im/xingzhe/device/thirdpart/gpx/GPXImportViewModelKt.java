/*
 * Holds one public string constant, SCOPE_GPX_IMPORT, whose value is the same text as its name.
 */
package im.xingzhe.device.thirdpart.gpx;

import org.jetbrains.annotations.NotNull;

public final class GPXImportViewModelKt {

    @NotNull
    public static final String SCOPE_GPX_IMPORT = "SCOPE_GPX_IMPORT";

}
