/*
 * Holds the bundle key string for passing route book edit direction data.
 */
package im.xingzhe.lordevio.viewmodel;

import org.jetbrains.annotations.NotNull;

public final class LordeVioEditConstants {

    @NotNull
    public static final String BUNDLE_ROUTE_BOOK_EDIT_DIRECTION = "BUNDLE_ROUTE_BOOK_EDIT_DIRECTION";
}
