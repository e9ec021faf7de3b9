/*
 * Builds the nav graph action from the pairing step to the bound-account step; it carries no
 * arguments.
 */
package im.xingzhe.device.sgdevcie.xpair

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import im.xingzhe.R

class XPairPairingFragmentDirections private constructor() {
  companion object {
    fun actionXPairPairingFragmentToXPairBoundAccountFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_XPairPairingFragment_to_XPairBoundAccountFragment)
  }
}
