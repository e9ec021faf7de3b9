package im.xingzhe.lordevio.create.fragment

/**
 * Extra key flagging the route book as static; its value equals its name.
 */
const val EXTRA_ROUTE_BOOK_IS_STATIC = "EXTRA_ROUTE_BOOK_IS_STATIC"
