/*
 * Mutable holder pairing Settings with device_model, sn, version, user and a Long updated_at.
 */
package im.xingzhe.lib.devices.sgsettingentity.setting

data class CommonSettings(
  var device_model: String?,
  var settings: Settings?,
  var sn: String?,
  var updated_at: Long?,
  var user: User?,
  var version: String?
)
