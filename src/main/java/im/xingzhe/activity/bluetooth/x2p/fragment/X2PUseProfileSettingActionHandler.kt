/*
 * Callbacks for resetting and editing each profile field; none take arguments.
 */
package im.xingzhe.activity.bluetooth.x2p.fragment

interface X2PUseProfileSettingActionHandler {
    fun reset()
    fun editGender()
    fun editBirthDay()
    fun editWeight()
    fun editHeight()
    fun editMaxHeartRate()
    fun editLTHR()
    fun editTimeZone()
    fun editAlertHeartRate()
}
