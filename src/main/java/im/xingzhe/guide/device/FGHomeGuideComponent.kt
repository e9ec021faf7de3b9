/*
 * Guide component that supplies the inflated home-guide layout, a fixed anchor and fit position,
 * and offsets converted through DensityUtil.dp2px.
 */
package im.xingzhe.guide.device

import android.view.LayoutInflater
import android.view.View

import im.xingzhe.R
import im.xingzhe.util.DensityUtil

class FGHomeGuideComponent : Component {
    override fun getView(inflater: LayoutInflater, mTargetView: View): View {
        // Inflated with a null root, so the view comes back unattached.
        return inflater.inflate(R.layout.layout_guide_fg_home, null)
    }

    override fun getAnchor(): Int {
        return 4
    }

    override fun getFitPosition(): Int {
        return 48
    }

    override fun getXOffset(): Int {
        return -DensityUtil.dp2px(6f)
    }

    override fun getYOffset(): Int {
        return -DensityUtil.dp2px(13f)
    }
}
