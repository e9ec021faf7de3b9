/*
 * Holds fixed length limits for waypoint titles and descriptions, plus one string parameter key
 * constant.
 */
package im.xingzhe.lordevio.create;

import org.jetbrains.annotations.NotNull;

public final class LordeVioCreateParams {
    public static final int WAY_POINT_MAX_TITLE_LENGTH = 100;
    public static final int WAY_POINT_MAX_DESC_LENGTH = 1000;
    @NotNull
    public static final String PARAM_ROUTE_BOOK_BUILD_EDIT_INDEX = "";
}
