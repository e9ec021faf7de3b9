/*
 * All four Int fields default to null, so Lap() needs no arguments.
 */
package im.xingzhe.lib.devices.sgsettingentity.setting

data class Lap(
  var lat: Int? = null,
  var lon: Int? = null,
  var mode: Int? = null,
  var value: Int? = null
)
