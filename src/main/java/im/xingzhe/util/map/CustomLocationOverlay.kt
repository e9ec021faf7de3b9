/*
 * Keeps a point overlay's state in plain fields and puts a real marker on an AMap map only when
 * addToMap is called. The BasePointOverlay getters and setters only read and write those fields
 * and never touch the marker. startAnimation plays the animation on the marker only after both
 * addToMap and setAnimation have run. Otherwise it spins the stored rotation angle. destroy,
 * remove and showInfoWindow do nothing.
 */
package im.xingzhe.util.map

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BasePointOverlay
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.Animation
import com.autonavi.amap.mapcore.IPoint

class CustomLocationOverlay(position: LatLng, private val icon: BitmapDescriptor) : BasePointOverlay("CustomLocationOverlay") {
    private var tag: Any? = null
    private var geoPoint: IPoint? = null
    private var position: LatLng = position
    private var title = ""
    private var snippet = ""
    private var visible = true
    private var rotateAngle = 0f
    /**
     * Set by setAnimation; startAnimation uses it only when a marker exists and first overwrites
     * its duration with animationDuration.
     */
    var aMapAnimation: Animation? = null
    /**
     * Milliseconds, read each time startAnimation runs, so a change made before that call takes
     * effect.
     */
    var animationDuration: Long = 100 // 默认动画持续时间
    /**
     * Null until addToMap runs; startAnimation uses it to choose between the marker animation and
     * the rotation fallback.
     */
    private var marker: Marker? = null

    override fun destroy() {

    }

    /**
     * Adds a marker built from the current position and icon. The marker is kept only for
     * animations, so other later changes to this object are not copied to it.
     */
    fun addToMap(gaodeMap: AMap) {
        val markerOptions = MarkerOptions()
            .position(position)
            .icon(icon)
        marker = gaodeMap.addMarker(markerOptions)
    }

    override fun getId(): String {
        // Joins the class name and hashCode(), so the id follows the instance's hash.
        return "${CustomLocationOverlay::class.java.name}@${hashCode()}"
    }

    override fun getObject(): Any? {
        return tag
    }

    override fun getPosition(): LatLng {
        return position
    }

    override fun getRotateAngle(): Float {
        return rotateAngle
    }

    override fun getSnippet(): String {
        return snippet
    }

    override fun getTitle(): String {
        return title
    }

    override fun isInfoWindowEnable(): Boolean {
        return true
    }

    override fun isVisible(): Boolean {
        return visible
    }

    override fun remove() {
    }

    override fun setAnimation(animation: Animation?) {
        aMapAnimation = animation
    }

    override fun setGeoPoint(point: IPoint?) {
        geoPoint = point
    }

    override fun setObject(obj: Any?) {
        tag = obj
    }

    override fun setPosition(latLng: LatLng) {
        position = latLng
    }

    override fun setRotateAngle(angle: Float) {
        rotateAngle = angle
    }

    override fun setSnippet(snippet: String) {
        this.snippet = snippet
    }

    override fun setTitle(title: String) {
        this.title = title
    }

    override fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    override fun showInfoWindow() {

    }

    override fun startAnimation(): Boolean {
        val markerAnimation = aMapAnimation
        val shownMarker = marker
        if (markerAnimation != null && shownMarker != null) {
            markerAnimation.setDuration(animationDuration)
            shownMarker.setAnimation(markerAnimation)
            return shownMarker.startAnimation()
        }
        // Fallback: sweeps from 0 to 360 degrees over 2000 ms at constant speed, so the angle is
        // about 90 at 500 ms.
        val animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 2000
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Float
                // Only the rotateAngle field changes, and nothing is pushed to a marker here.
                setRotateAngle(animatedValue)
            }
        }
        animator.start()
        return true
    }

    private fun refreshPosition() {
        setPosition(position)
    }

    fun moveToNewPosition(newPosition: LatLng) {
        position = newPosition
        refreshPosition()
    }
}
