package im.xingzhe.lordevio.create.fragment

/**
 * Holds a string key constant whose value equals its own name.
 */
object LordeVioFragmentArgs {
    const val EXTRA_ROUTE_BOOK_IS_STATIC = "EXTRA_ROUTE_BOOK_IS_STATIC"
}
