/*
 * Pairs a list of polyline strings with a flag for 3D.
 */
package im.xingzhe.lordevio.bean.preview

data class LordeVioPreviewParam(
    val polylines:List<String>,
    val is_3d: Boolean
)
