@file:JvmName("LordeVioExtras")

package im.xingzhe.lordevio.detail.fragment

/** 创建参数：是否为静态线路。 */
const val EXTRA_ROUTE_BOOK_IS_STATIC: String = "EXTRA_ROUTE_BOOK_IS_STATIC"
