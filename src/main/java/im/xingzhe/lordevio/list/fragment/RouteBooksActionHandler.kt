/*
 * Callbacks for the "view all" actions of three route book list sections.
 */
package im.xingzhe.lordevio.list.fragment

interface RouteBooksActionHandler {

    fun feedRouteBooksViewAll()

    fun nearByRouteBooksViewAll()

    fun nearbyHotSegmentsViewAll()
}
