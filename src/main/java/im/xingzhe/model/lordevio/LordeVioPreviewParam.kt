/*
 * Request body that carries a mutable list of polyline strings for a preview.
 */
package im.xingzhe.model.lordevio

data class LordeVioPreviewParam(
    val polylines :MutableList<String>
)
