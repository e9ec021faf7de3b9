/*
 * Supplies navigation directions from the pairing search screen; the private constructor leaves
 * the companion factory as the only entry point.
 */
package im.xingzhe.device.sgdevcie.xpair

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import im.xingzhe.R

class XPairSearchFragmentDirections private constructor() {

    companion object {
        fun actionXPairSearchFragmentToXPairPairingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_XPairSearchFragment_to_XPairPairingFragment)
    }
}
