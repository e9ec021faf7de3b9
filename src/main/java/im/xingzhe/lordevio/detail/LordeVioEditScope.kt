/*
 * Holds one module-internal string constant whose value equals its own name.
 */
package im.xingzhe.lordevio.detail

internal object LordeVioEditScope {
    const val SCOPE_EDIT_ROUTE_BOOK = "SCOPE_EDIT_ROUTE_BOOK"
}
