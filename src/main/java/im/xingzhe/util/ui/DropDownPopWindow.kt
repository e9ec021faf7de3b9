/*
 * Wraps a PopupWindow around a RecyclerView of DropDownItem rows, shown below an anchor view. A
 * tapped row is passed to the listener and then the window is dismissed, so the listener gets
 * onMenuItemClicked before onMenuDismissed; a dismiss from any other cause only calls
 * onMenuDismissed.
 */
package im.xingzhe.util.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import im.xingzhe.R
import im.xingzhe.databinding.LayoutDropdownChooseBinding

class DropDownPopWindow(context: Context, items: List<DropDownItem>, val listener: DropDownClickListener) :
    PopupWindow(context) {

    private val binding: LayoutDropdownChooseBinding = LayoutDropdownChooseBinding.inflate(
        LayoutInflater.from(context))

    init{
        contentView = binding.root
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        animationStyle = R.style.windowAnimationTopIn
        setBackgroundDrawable(null)
        elevation = 8f
        isOutsideTouchable = true
        isFocusable = true

        binding.recyclerView.adapter = DropDownItemAdapter(items) {onItemClicked(it)}

        setOnDismissListener{
            listener.onMenuDismissed()
        }
    }

    private fun onItemClicked(item: DropDownItem){
        listener.onMenuItemClicked(item)
        this.dismiss()
    }

    fun show(anchor: View, matchAnchorWidth: Boolean = false){
        if(matchAnchorWidth) {
            // The width stays set for later shows of this window, even ones with matchAnchorWidth
            // false.
            width = anchor.width
        }
        anchor.let { showAsDropDown(anchor) }
    }

    interface DropDownClickListener{
        fun onMenuItemClicked(item: DropDownItem)
        fun onMenuDismissed()
    }
}
