/*
 * Decodes an integer into light-type support flags. Each Boolean property is computed from one bit
 * index via bit2Boolean while the object is being constructed. Each flag that comes out true also
 * adds its matching LightType to a set, so supportSet is complete only once construction has
 * finished.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

import im.xingzhe.lib.kt.bit2Boolean

class LightTypeSet(value: Int) {

    /**
     * This must stay declared above the flag properties. Initializers run top to bottom, and each
     * flag's also block adds to this set, which would not yet exist if it were declared later.
     */
    private val mutableSupportSet = mutableSetOf<LightType>()

    /**
     * Returns the same backing set typed as read-only, not a copy.
     */
    val supportSet: Set<LightType>
        get() = mutableSupportSet

    val reserved0 = bit2Boolean(value, 0)
        .also { supported ->
            supported.takeIf { it }?.let {
                mutableSupportSet.add(LightType.Reserved0)
            }
        }

    val frontLightSupported = bit2Boolean(value, 1)
        .also { supported ->
            supported.takeIf { it }?.let {
                mutableSupportSet.add(LightType.FrontLight)
            }
        }

    val tailSupported = bit2Boolean(value, 2)
        .also { supported ->
            supported.takeIf { it }?.let {
                mutableSupportSet.add(LightType.TailLight)
            }
        }

    val headLightSupported = bit2Boolean(value, 3)
        .also { supported ->
            supported.takeIf { it }?.let {
                mutableSupportSet.add(LightType.HeadLight)
            }
        }

    /**
     * The bit index jumps from 3 to 6, so bits 4 and 5 are never passed to bit2Boolean and can
     * never add a type.
     */
    val reserved1 = bit2Boolean(value, 6)
        .also { supported ->
            supported.takeIf { it }?.let {
                mutableSupportSet.add(LightType.Reserved1)
            }
        }

    override fun toString(): String {
        return "LightTypeSet(supportSet=$supportSet" +
                ",HeadSupported=$frontLightSupported" +
                ", Reserved0=$reserved0" +
                ", Tail Supported=$tailSupported" +
                ", Confurable Signal Supported=$headLightSupported" +
                ", Reserved1=$reserved1" +
                ")"
    }
}
