/*
 * Supplies the top search bar placeholder, which is always the given searchHint.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

object QuickNavSearchHint {

    fun topSearchPlaceholder(
        currentEndpointName: CharSequence?,
        searchHint: CharSequence
    ): CharSequence = searchHint
}
