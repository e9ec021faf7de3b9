/*
 * Carries a device's serial number, model and manufacturer as three required strings.
 */
package im.xingzhe.model.json.bridge

data class DisBean( val sn : String, val model: String, val manufacturer : String)
