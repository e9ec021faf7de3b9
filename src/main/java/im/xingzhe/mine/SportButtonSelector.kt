/*
 * Forwards each sport id it receives to the dashboard view's selectSport.
 */
package im.xingzhe.mine

internal class SportButtonSelector(private val view: MineDashboardView) : (Int) -> Unit {
    override fun invoke(sport: Int) {
        view.selectSport(sport)
    }
}
