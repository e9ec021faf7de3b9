/*
 * Removes an AMap overlay from the map by checking its runtime class and calling the remove() of
 * that concrete type.
 */
package im.xingzhe.fragment.amap

import com.amap.api.maps.model.Arc
import com.amap.api.maps.model.BaseOverlay
import com.amap.api.maps.model.BasePointOverlay
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.GLTFOverlay
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.MVTTileOverlay
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MultiPointOverlay
import com.amap.api.maps.model.NavigateArrow
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.amap3dmodeltile.AMap3DModelTileOverlay

/**
 * 按覆盖物的具体类型调用对应的 remove()，将其从地图上移除。
 */
fun BaseOverlay.removeFromMap() {
    val overlayClass: Class<*> = javaClass
    // The when compares Class objects for equality. Only an overlay whose runtime class is exactly
    // one of the listed types matches. An instance of any other class, a subclass of a listed type
    // included, matches no branch and is left on the map.
    when (overlayClass) {
        // Each cast holds, because its branch was chosen by the exact class it casts to.
        Marker::class.java -> (this as Marker).remove()
        GroundOverlay::class.java -> (this as GroundOverlay).remove()
        Arc::class.java -> (this as Arc).remove()
        TileOverlay::class.java -> (this as TileOverlay).remove()
        MultiPointOverlay::class.java -> (this as MultiPointOverlay).remove()
        BasePointOverlay::class.java -> (this as BasePointOverlay).remove()
        Polyline::class.java -> (this as Polyline).remove()
        Circle::class.java -> (this as Circle).remove()
        GLTFOverlay::class.java -> (this as GLTFOverlay).remove()
        NavigateArrow::class.java -> (this as NavigateArrow).remove()
        AMap3DModelTileOverlay::class.java -> (this as AMap3DModelTileOverlay).remove()
        MVTTileOverlay::class.java -> (this as MVTTileOverlay).remove()
        Polygon::class.java -> (this as Polygon).remove()
    }
}
