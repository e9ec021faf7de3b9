/*
 * Describes the pairing intro screen: a drawable, banner slides, tip strings and an action string
 * resource, all replaceable after construction.
 */
package im.xingzhe.device.sgdevcie.xpair.uimodel

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.stx.xhb.androidx.entity.BaseBannerInfo

class XPairIntroUIModel(
    @DrawableRes
    var introPic: Int,
    var bannerInfo: List<BannerData> = emptyList(),
    var tips: List<String> = emptyList(),
    @StringRes
    var actionString: Int = 0,
) {

    /**
     * Adapts a drawable and title to the banner library's BaseBannerInfo, which reads them through
     * the two overrides.
     */
    class BannerData(
        @DrawableRes val image: Int,
        val title: String
    ) : BaseBannerInfo {
        override fun getXBannerTitle(): String {
            return title
        }

        /**
         * Returns the drawable resource id, not a URL string.
         */
        override fun getXBannerUrl(): Int {
            return image
        }
    }

}
