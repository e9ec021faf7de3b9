package im.xingzhe.honor

import androidx.lifecycle.ViewModel

/** Honor state held in a ViewModel of the hosting screen. */
internal class HonorHostState : ViewModel() {
  /** Bound account; null when none is bound. */
  var account: HonorAccount? = null

  /** Medal ids and `notification:` keys already seen. */
  var seen: Set<String> = emptySet()

  /** Medals presented by the dialog. */
  var dialogMedals = emptyList<HonorMedal>()

  /**
   * Kept in the ViewModel, so it survives configuration changes with the other state here.
   */
  var autoShown = false
}
