/*
 * Callbacks for the view-all actions on the my-segment and hot-segment lists.
 */
package im.xingzhe.lordevio.list.fragment;

public interface SegmentViewAllListener {
    void mySegmentViewAll();
    void hotSegmentsViewAll();
}
