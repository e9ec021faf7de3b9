/*
 * Supplies the carousel pages. Each position shows the drawable at the same index in the images
 * list, and the item count equals the list size, so an empty list gives no pages.
 */
package im.xingzhe.device.intro

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import im.xingzhe.R

/**
 * 轮播图适配器
 */
class IntroNavProImageAdapter(
    @DrawableRes private val images: List<Int>
) : RecyclerView.Adapter<IntroNavProImageAdapter.ImageViewHolder>() {
    
    override fun getItemCount(): Int = images.size
    
    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val imageRes = images[position]
        holder.imageView.setImageResource(imageRes)
    }
    
    /**
     * The root of the item layout must be an ImageView, because the inflated view is cast to one
     * directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_intro_nav_pro_page, parent, false) as ImageView
        return ImageViewHolder(view)
    }
    
    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
