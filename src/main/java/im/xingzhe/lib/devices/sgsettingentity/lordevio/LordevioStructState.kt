/*
 * Maps the numeric codes 3 and 4 to the Synced and Broken states.
 */
package im.xingzhe.lib.devices.sgsettingentity.lordevio

enum class LordevioStructState(val data: Int) {
  Synced(0x3),
  Broken(0x4);

  companion object {
    /**
     * Any code that is not 3 or 4 returns null.
     */
    fun from(value: Long): LordevioStructState? {
      for (s in values())
        if (s.data.toLong() == value)
          return s
      return null;
    }
  }
}
