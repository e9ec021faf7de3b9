/*
 * Maps each quick-navigation phase to what back does: leave the page while searching, return to
 * search after picking, otherwise return to the destination.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

object QuickNavBackActionResolver {
    fun actionFor(phase: QuickNavPhase): QuickNavBackAction =
        when (phase) {
            QuickNavPhase.SELECT_DESTINATION -> QuickNavBackAction.EXIT_PAGE
            QuickNavPhase.DESTINATION_SELECTED -> QuickNavBackAction.BACK_TO_SEARCH
            QuickNavPhase.PREVIEW,
            QuickNavPhase.PLANNING,
            QuickNavPhase.PLAN_SUCCESS,
            QuickNavPhase.SENDING,
            QuickNavPhase.SENT,
            -> QuickNavBackAction.BACK_TO_DESTINATION
        }
}
