package im.xingzhe.activity.web

/**
 * The names that the bridge pages' state is kept under in AppPreferences (the navigation menu and
 * the teammates' positions), and the page call that starts an order payment (App.codeFrom, so that the
 * payment's return knows where it came from).
 */
object PreservedJsMethods {
    const val IS_NAVIGATION_MENU_OPENED = "is_navigation_menu_opened"
    const val TEAMMATES_POSITION_SHOWN = "teammates_position_shown"
    const val IS_TEAMMATES_POSITION_OPENED = "is_teammates_position_opened"
    const val FUNC_ORDER_PAY = "orderPay"
}
