/*
 * Hides the given activity's loading dialog each time run is called.
 */
package im.xingzhe.activity.web

class DismissLoadingOnFailure(private val activity: NebulaDataLayoutBridgeActivity) {
    fun run() {
        activity.dismissLoadingDialog()
    }
}
