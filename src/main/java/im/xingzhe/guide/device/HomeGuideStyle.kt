/*
 * Supplies the view and placement values for a GuideComponent: it inflates layout_guide_fg_home
 * and returns fixed position and anchor values, plus offsets of -6 dp and -13 dp turned into
 * pixels.
 */
package im.xingzhe.guide.device

import android.view.LayoutInflater
import android.view.View
import im.xingzhe.R
import im.xingzhe.util.DensityUtils

class HomeGuideStyle : GuideComponent {
    override fun getView(inflater: LayoutInflater, mTargetView: View): View {
        // The layout is inflated with a null parent, so the layout parameters of its root are not
        // applied.
        return inflater.inflate(R.layout.layout_guide_fg_home, null)
    }

    override fun getFitPosition(): Int {
        return 48
    }

    override fun getXOffset(): Int {
        return -DensityUtils.dp2px(6f)
    }

    override fun getYOffset(): Int {
        return -DensityUtils.dp2px(13f)
    }

    override fun getAnchor(): Int {
        return 4
    }
}
