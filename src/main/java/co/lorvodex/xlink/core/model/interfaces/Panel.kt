/*
 * Mutable panel record of index, count, pid and integer items, all nullable.
 */
package co.lorvodex.xlink.core.model.interfaces

data class Panel(var index: Int?, var count: Int?, var items: List<Int>?, var pid: Int?)
