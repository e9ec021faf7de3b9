/*
 * Builds and shows a cancelable two-page medal dialog from a Medal record. showMineMonthlyMedal
 * assembles one white rounded card holding a title, a ViewPager and a dot indicator, then hands
 * that finished view to a DialogX CustomDialog. The pager adapter creates pages on demand. Page 0
 * picks a status and a matching image from the medal's flag and time window. Page 1 lists the
 * parsed detail entries and, when the dates are valid, a date range. The page count of two is
 * hard-coded in both the adapter and the indicator helper, so the two must change together.
 */
package im.xingzhe.mine

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

import im.xingzhe.R
import im.xingzhe.model.database.Medal

private fun Context.createVerticalLayout(): LinearLayout {
    return LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }
}

/**
 * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.75, 5 dp gives 13.75 +
 * 0.5 = 14.25, so 14 px.
 */
private fun Context.dpToPx(value: Int): Int {
    return (value * resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * The image is square at the given dp size, and the Glide load runs asynchronously with
 * medal_defalut shown until it finishes; its params are LinearLayout ones, so it belongs in a
 * LinearLayout.
 */
private fun Context.createMedalImage(url: String?, sizeDp: Int): ImageView {
    return ImageView(this).apply {
        layoutParams = LinearLayout.LayoutParams(dpToPx(sizeDp), dpToPx(sizeDp))
        scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.medal_defalut)
            .into(this)
    }
}

private fun Context.createTextView(text: String, textSizeSp: Float, color: Int): TextView {
    return TextView(this).apply {
        this.text = text
        textSize = textSizeSp
        setTextColor(color)
        gravity = Gravity.CENTER
        includeFontPadding = false
    }
}

/**
 * Rebuilds the indicator from nothing on each call by removing all dots and adding two; the
 * selected dot is 14 dp wide in the accent color, the other 5 dp wide in a light color, and both
 * are 5 dp tall.
 */
private fun Context.updatePageIndicator(view: LinearLayout, selectedIndex: Int) {
    view.removeAllViews()
    repeat(2) { index ->
        val point = View(this).apply {
            background = GradientDrawable().apply {
                setColor(if (index == selectedIndex) 0xFFFFAF25.toInt() else 0xFFDDDDDD.toInt())
                cornerRadius = dpToPx(3).toFloat()
            }
        }
        view.addView(
            point,
            LinearLayout.LayoutParams(
                dpToPx(if (index == selectedIndex) 14 else 5),
                dpToPx(5)
            ).apply {
                // Only the second dot gets a start margin, so there is a gap between the dots but
                // none before the first.
                if (index > 0) {
                    marginStart = dpToPx(5)
                }
            }
        )
    }
}

/**
 * Builds the whole view tree eagerly, then configures and shows the dialog, so the returned dialog
 * is already visible.
 */
fun showMineMonthlyMedal(context: Context, detail: Medal): CustomDialog = with(context) {
    val pager = ViewPager(this).apply {
        id = View.generateViewId()
    }
    val pageIndicator = LinearLayout(this).apply {
        gravity = Gravity.CENTER
    }

    val content = createVerticalLayout().apply {
        // isForceDarkAllowed exists only from API 29; turning it off keeps the white card and dark
        // text from being recolored in dark mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }
        setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24))
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dpToPx(16).toFloat()
        }
        // The card is screen width minus 48 dp, capped at 360 dp; on a 1080 px screen at density 3
        // that gives 1080 - 144 = 936 px, which is under the 1080 px cap.
        layoutParams = ViewGroup.LayoutParams(
            (resources.displayMetrics.widthPixels - dpToPx(48)).coerceAtMost(dpToPx(360)),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(createTextView(detail.title.orEmpty(), 18f, 0xFF1A1A1A.toInt()))
        addView(
            pager,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(228)).apply {
                topMargin = dpToPx(16)
            }
        )
        addView(
            pageIndicator,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(5)).apply {
                topMargin = dpToPx(16)
            }
        )

        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = 2

            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough to match them.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = createVerticalLayout()
                if (position == 0) {
                    val now = System.currentTimeMillis()
                    // Checks run in order, so ismm == 1 shows obtained even after the window has
                    // ended; otherwise a time past endTime means ended, a startTime at or after
                    // now means not started, and everything else means not obtained, including now
                    // exactly equal to endTime.
                    val status = when {
                        detail.ismm == 1 -> R.string.mine_home_obtained
                        now > detail.endTime -> R.string.mine_home_ended
                        detail.startTime >= now -> R.string.mine_home_not_started
                        else -> R.string.mine_home_not_obtained
                    }
                    // The chosen string id also selects the image: obtained uses defaultPic unless
                    // it is null or blank, falling back to pic; not started uses unactivedPic;
                    // ended and not obtained both use expiredPic.
                    val medalUrl = when (status) {
                        R.string.mine_home_obtained -> {
                            val defaultPic = detail.defaultPic
                            if (defaultPic != null && defaultPic.isNotBlank()) defaultPic else detail.pic
                        }
                        R.string.mine_home_not_started -> detail.unactivedPic
                        else -> detail.expiredPic
                    }
                    // Every "!medal.S" occurrence is removed from the URL before loading, and a
                    // null URL passes through unchanged.
                    page.addView(createMedalImage(medalUrl?.replace("!medal.S", ""), 180))
                    page.addView(
                        createTextView(getString(status), 14f, 0xFF999999.toInt()),
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = dpToPx(12)
                        }
                    )
                } else {
                    val detailList = createVerticalLayout()
                    // Null or blank detail text, or a null map from Medal.getDetailMap, leaves the
                    // list empty; each entry otherwise becomes a row with a 50 dp image and text
                    // filling the remaining width.
                    detail.detail?.takeIf { it.isNotBlank() }?.let { detailText ->
                        Medal.getDetailMap(detailText)?.forEach { (picUrl, text) ->
                            detailList.addView(
                                LinearLayout(context).apply {
                                    orientation = LinearLayout.HORIZONTAL
                                    gravity = Gravity.CENTER_VERTICAL
                                    addView(createMedalImage(picUrl, 50))
                                    addView(
                                        createTextView(text, 14f, 0xFF999999.toInt()).apply {
                                            gravity = Gravity.START
                                        },
                                        LinearLayout.LayoutParams(
                                            0,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            1f
                                        ).apply {
                                            marginStart = dpToPx(12)
                                        }
                                    )
                                },
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    bottomMargin = dpToPx(12)
                                }
                            )
                        }
                    }

                    // Height 0 with weight 1 gives the scroll view whatever height the page has
                    // left, so a long list scrolls while the date line below it stays in view.
                    page.addView(
                        ScrollView(context).apply {
                            isVerticalScrollBarEnabled = false
                            addView(detailList)
                        },
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            0,
                            1f
                        )
                    )
                    // The date line appears only when startTime is positive, endTime is not before
                    // startTime, and endTime is at most the fixed cap; any other range is left out
                    // rather than formatted.
                    if (detail.startTime > 0 && detail.endTime >= detail.startTime && detail.endTime <= 4070880000000) {
                        val start = DateFormat.format("yyyy-MM-dd", detail.startTime)
                        val end = DateFormat.format("yyyy-MM-dd", detail.endTime)
                        page.addView(
                            createTextView("$start — $end", 12f, 0xFF999999.toInt()),
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                topMargin = dpToPx(12)
                            }
                        )
                    }
                }
                // The adapter must attach the page to the container itself before returning it.
                container.addView(page)
                return page
            }
        }

        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                context.updatePageIndicator(pageIndicator, position)
            }
        })
        // This call draws the initial state for page 0, because the listener above reacts only to
        // later selection changes.
        updatePageIndicator(pageIndicator, 0)
    }

    // onBind is empty because the content is complete before the dialog is built; the mask is
    // translucent black, and back or outside taps can dismiss the dialog.
    CustomDialog.build()
        .setCustomView(object : OnBindView<CustomDialog>(content) {
            override fun onBind(dialog: CustomDialog, v: View) {}
        })
        .setMaskColor(0x66000000)
        .setCancelable(true)
        .apply { show() }
}
