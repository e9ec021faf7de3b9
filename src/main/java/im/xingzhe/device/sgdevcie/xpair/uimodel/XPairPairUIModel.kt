/*
 * Holds the tip text shown during pairing, empty by default.
 */
package im.xingzhe.device.sgdevcie.xpair.uimodel

class XPairPairUIModel(
    var pairTip: String = ""
)
