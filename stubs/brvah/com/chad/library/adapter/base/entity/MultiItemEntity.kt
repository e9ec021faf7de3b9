/* Stand-in for BaseRecyclerViewAdapterHelper 3.x's MultiItemEntity (com.chad.library): an item that
 * names its view type. */
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
