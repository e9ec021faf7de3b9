package im.xingzhe.lordevio.detail;

import org.jetbrains.annotations.NotNull;

/**
 * 路书细节
 */
public final class LordeVioDetailParams {
    /**
     * Same limits as LordeVioCreateParams, declared in the other order.
     */
    public static final int WAY_POINT_MAX_DESC_LENGTH = 1000;
    public static final int WAY_POINT_MAX_TITLE_LENGTH = 100;
    @NotNull
    public static final String PARAM_ROUTE_BOOK_BUILD_EDIT_INDEX = "";
}
