/*
 * Nine no-argument click callbacks, one for each device type the implementer handles.
 */
package im.xingzhe.devicelist.widget

interface DeviceTypeActionHandler {
    fun onSprintClick()
    fun onXossGClick()
    fun onChileaf600Click()
    fun onCycleplusM1Click()
    fun onCycleplusM2Click()
    fun onXLabClick()
    fun onXPlovaClick()
    fun onNavClick()
    fun onRockBrosR1Click()
}
