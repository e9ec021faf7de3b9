/*
 * Bundles a device's name and icon with its intro, search and pair step models.
 */
package im.xingzhe.device.sgdevcie.xpair.uimodel

import androidx.annotation.DrawableRes

/**
 * Equality compares the nested step models by reference, because they are plain classes.
 */
data class XPairUIModel(
    var deviceName: String,
    @DrawableRes
    var deviceIcon: Int = 0,
    var xPairIntroUIModel: XPairIntroUIModel,
    var xPairSearchUIModel: XPairSearchUIModel,
    var xPairPairUIModel: XPairPairUIModel,
)
