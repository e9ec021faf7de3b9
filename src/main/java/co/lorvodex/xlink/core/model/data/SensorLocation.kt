/*
 * Numbers the positions where a sensor can be mounted; from falls back to Reserved for null or
 * unmatched values, so it never returns null.
 */
package co.lorvodex.xlink.core.model.data

import java.io.Serializable

enum class SensorLocation(@JvmField val value: Int) : Serializable {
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
    Reserved(17),
    ;

    companion object {

        /**
         * For example, from(4) gives FrontWheel, while from(99) and from(null) give Reserved.
         */
        @JvmStatic
        fun from(value: Int?) =
            SensorLocation.values().firstOrNull { it.value == value } ?: Reserved
    }
}
