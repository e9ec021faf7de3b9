/*
 * Shows an introduction screen for a device, with a swipeable image carousel, a row of dot
 * indicators, a button that opens QR code scanning and then closes this screen, and a button that
 * opens a web page. initView sets things up in this order: action bar and title, then the
 * carousel, then the click listeners. The carousel and the dots are both built from the same
 * drawable list, so there is always one dot per page. A page-change callback keeps the selected
 * dot on the current page.
 */
package im.xingzhe.device.intro

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import im.xingzhe.R
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.databinding.ActivityIntroNavProBinding
import im.xingzhe.mvp.view.activity.QRCodeScanActivity
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.DensityUtils

/**
 * Nav Pro 介绍页
 * 功能点：
 * 1. 图片轮播（viewPager2）+ 自定义小圆点指示器
 * 2. "扫码配对"按钮 → 跳转扫码配对页面，并关闭本页
 * 3. 详情按钮 → 跳转网页
 * 4. 使用 XML binding 布局
 */
class IntroNavProActivity(
    private val layoutId: Int = R.layout.activity_intro_nav_pro,
) : BaseDBActivity<ActivityIntroNavProBinding>() {

    private val titleRes = R.string.st_device_nav_pro_name
    /**
     * The list order is both the page order and the dot order, so adding a drawable here adds one
     * page and one dot with nothing else to change.
     */
    private val carouselImages: List<Int> = listOf(
        R.drawable.ic_nav_pro_connected,
        R.drawable.ic_c1_intro_bannel
    )

    /**
     * Android creates the activity through the no-argument constructor that Kotlin generates from
     * the default parameter, so this always returns the default layout.
     */
    override fun getLayoutId(): Int = layoutId

    override fun initView(binding: ActivityIntroNavProBinding) {
        setupActionBar(true)
        setTitle(titleRes)
        setupImageCarousel(binding)
        setupClickListeners(binding)
    }

    /**
     * The dots are built before the callback is registered, so onPageSelected always has a
     * matching set of dots to recolor.
     */
    private fun setupImageCarousel(binding: ActivityIntroNavProBinding) {
        val adapter = IntroNavProImageAdapter(carouselImages)
        binding.viewPagerImages.adapter = adapter

        // setup dot indicators (initialize with proper layout params)
        setupDotIndicators(binding, carouselImages.size)

        // page change callback to update indicators
        binding.viewPagerImages.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateDotIndicators(binding, position)
            }
        })
    }

    /**
     * Dot 0 starts selected because ViewPager2 first shows page 0; with the two images here this
     * gives one selected dot followed by one unselected dot.
     */
    private fun setupDotIndicators(binding: ActivityIntroNavProBinding, count: Int) {
        // clear previous dots
        binding.layoutDots.removeAllViews()

        val dotSize = DensityUtils.dp2px(8f)
        val dotMargin = DensityUtils.dp2px(4f)

        for (i in 0 until count) {
            val dot = ImageView(this)
            val params = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                marginStart = dotMargin
                marginEnd = dotMargin
            }
            dot.layoutParams = params
            if (i == 0) dot.setImageResource(R.drawable.shape_intro_dot_selected)
            else dot.setImageResource(R.drawable.shape_intro_dot_unselected)
            binding.layoutDots.addView(dot)
        }
    }

    /**
     * Every child of layoutDots is recolored and cast to ImageView, so the container must hold
     * only the dots added by setupDotIndicators. For position 1 of 2, dot 0 becomes unselected and
     * dot 1 becomes selected.
     */
    private fun updateDotIndicators(binding: ActivityIntroNavProBinding, position: Int) {
        val count = binding.layoutDots.childCount
        for (i in 0 until count) {
            val view = binding.layoutDots.getChildAt(i) as ImageView
            if (i == position) {
                view.setImageResource(R.drawable.shape_intro_dot_selected)
            } else {
                view.setImageResource(R.drawable.shape_intro_dot_unselected)
            }
        }
    }

    private fun setupClickListeners(binding: ActivityIntroNavProBinding) {
        // finish() runs after the scanner starts, so pressing Back from the scanner does not
        // return to this screen.
        binding.btnScanPair.setOnClickListener {
            QRCodeScanActivity.start(context)
            finish()
        }

        binding.btnLearnMore.setOnClickListener {
            GenericJSActivity.launch(context, "https://www.vendor.example/mall/#/devices/nav_pro")
        }
    }

    companion object {
        /**
         * Starts the screen with no extras; all of its content comes from the fields above.
         */
        fun launch(context: Context) {
            val intent = Intent(context, IntroNavProActivity::class.java)
            context.startActivity(intent)
        }
    }
}
