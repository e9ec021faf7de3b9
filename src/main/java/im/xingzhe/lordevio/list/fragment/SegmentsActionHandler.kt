/*
 * Callbacks for the "view all" actions of two segment list sections.
 */
package im.xingzhe.lordevio.list.fragment

interface SegmentsActionHandler {

    fun mySegmentViewAll()

    fun hotSegmentsViewAll()
}
