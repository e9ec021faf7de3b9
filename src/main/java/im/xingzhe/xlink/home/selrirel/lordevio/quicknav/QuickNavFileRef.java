/*
 * Singleton that holds one fixed remote file name. remoteFileName() returns that same constant
 * every time, so callers and the constant always agree.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav;

import org.jetbrains.annotations.NotNull;

public final class QuickNavFileRef {
    @NotNull
    public static final String QUICK_NAV_FILE_NAME = "0.ro";
    @NotNull
    public static final QuickNavFileRef INSTANCE = new QuickNavFileRef();

    private QuickNavFileRef() {
    }

    @NotNull
    public final String remoteFileName() {
        return QUICK_NAV_FILE_NAME;
    }
}
