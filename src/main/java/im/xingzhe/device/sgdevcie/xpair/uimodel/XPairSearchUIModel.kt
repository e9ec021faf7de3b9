/*
 * Holds the search step's type code and tips; the type defaults to 17.
 */
package im.xingzhe.device.sgdevcie.xpair.uimodel

class XPairSearchUIModel(
    var searchType: Int = 17,
    var searchTips: List<String> = emptyList()
)
