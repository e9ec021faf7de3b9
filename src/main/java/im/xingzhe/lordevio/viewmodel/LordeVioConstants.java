/*
 * Route book limits and a bundle key: between two and fifty way points, and a maximum distance of
 * 5,000,000, which is 5000km in metres.
 */
package im.xingzhe.lordevio.viewmodel;

import org.jetbrains.annotations.NotNull;

public final class LordeVioConstants {

    public static final int MIN_WAY_POINT_SIZE = 2;
    public static final int MAX_WAY_POINT_SIZE = 50;
    public static final int MAX_ROUTE_BOOK_DISTANCE = 5000_000;
    @NotNull
    public static final String MAX_ROUTE_BOOK_DISTANCE_TEXT_IN_METRIC = "5000km";

    @NotNull
    public static final String BUNDLE_ROUTE_BOOK_MAPBOX_DIRECTION = "bundle_route_book_mapbox_direction";


}
