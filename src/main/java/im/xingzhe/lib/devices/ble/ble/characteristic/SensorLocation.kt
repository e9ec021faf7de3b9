/*
 * Lists sensor mounting locations with integer codes 0 to 17.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic

import java.io.Serializable

enum class SensorLocation(val value: Int) : Serializable {
    Other(0),
    TopOfShoe(1),
    InShoe(2),
    Hip(3),
    FrontWheel(4),
    LeftCrank(5),
    RightCrank(6),
    LeftPedal(7),
    RightPedal(8),
    FrontHub(9),
    RearDropout(10),
    ChainStay(11),
    RearWheel(12),
    RearHub(13),
    Chest(14),
    Spider(15),
    ChainRing(16),
    Reserved(17);

    companion object {
        /**
         * Unlike the other location lookups, this takes an Int rather than a Byte. A null input or
         * any code outside 0 to 17, such as 18 or -1, gives null instead of Other or Reserved.
         */
        fun from(integer: Int?): SensorLocation? {
            SensorLocation.entries.forEach {
                if (integer != null && it.value == integer) {
                    return it
                }
            }
            return null
        }
    }
}
