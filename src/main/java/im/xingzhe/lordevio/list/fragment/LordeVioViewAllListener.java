/*
 * Callbacks for the three view-all actions on route book and hot segment lists.
 */
package im.xingzhe.lordevio.list.fragment;

public interface LordeVioViewAllListener {
    void feedRouteBooksViewAll();

    void nearByRouteBooksViewAll();

    void nearbyHotSegmentsViewAll();
}
