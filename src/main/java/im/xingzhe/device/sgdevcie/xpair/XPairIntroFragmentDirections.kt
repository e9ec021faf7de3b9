/*
 * Builds the nav graph action from the intro step to the search step, as an action with no
 * arguments.
 */
package im.xingzhe.device.sgdevcie.xpair

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import im.xingzhe.R

class XPairIntroFragmentDirections private constructor() {
  companion object {
    fun actionXPairIntroFragmentToXPairSearchFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_XPairIntroFragment_to_XPairSearchFragment)
  }
}
