package im.xingzhe.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import im.xingzhe.R
import im.xingzhe.util.DensityUtil

/**
 * Only the companion object below holds members, so callers use them as GlideUtils.loadImage(...)
 * without creating an instance.
 */
class GlideUtils {

    companion object {

        /**
         * These values are the type argument of appendImagePath, and each one there selects one
         * postfix. SHOW_IMAGE_NO_POSTFIX (8) returns the URL unchanged, and any value outside
         * 3..15 gives an empty string.
         */
        const val SHOW_IMAGE_NEWS_LIST = 3
        const val SHOW_IMAGE_RECOMMENDATION_DORRORIX = 4
        const val SHOW_IMAGE_BANNER = 5
        const val SHOW_IMAGE_WIDTH_MATCH_HEIGHT_WRAP = 6
        const val SHOW_IMAGE_ARTICLE = 7
        const val SHOW_IMAGE_NO_POSTFIX = 8
        const val SHOW_IMAGE_TOPIC_DETAIL = 9
        const val SHOW_IMAGE_SIZE_50DP = 10
        const val SHOW_IMAGE_SIZE_60DP = 11
        const val SHOW_IMAGE_SIZE_90DP = 12
        const val SHOW_IMAGE_SIZE_100DP = 13
        const val SHOW_IMAGE_SIZE_210DP = 14
        const val SHOW_IMAGE_CLUB_NEWS_SEGMENT = 15


        /**
         * These values are numbered apart from SHOW_IMAGE_*, and 0, 1 and 2 match no case in
         * appendImagePath. Passing one of them as its type therefore returns "".
         */
        const val SHOW_MEDAL_TYPE_NORMAL = 0
        const val SHOW_MEDAL_TYPE_BIG = 1
        const val SHOW_MEDAL_TYPE_SMALL = 2

        /**
         * 加载图片
         * http://或者https://开头的地址使用RESOURCE磁盘缓存，否则使用AUTOMATIC
         */
        fun loadImage(context: Context, url: String, imageView: ImageView) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            // centerCrop scales the image to fill the view and trims the overflow. The white color
            // resource fills the view while loading and stays there if the load fails.
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)

            // Glide.with(context) ties the request to that context's lifecycle, and
            // into(imageView) replaces any earlier request on the same view. A recycled list cell
            // therefore shows only its newest image.
            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }


        /**
         * Both the memory cache and the disk cache are off, so every call fetches and decodes the
         * source again. The transparent placeholder and error image let the view's background show
         * through.
         */
        fun loadImageTransParent(context: Context, url: String, imageView: ImageView) {

            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .skipMemoryCache(true)  //不允许内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.NONE)

            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }


        /**
         * Works like the three-argument URL overload, but the caller supplies the placeholder and
         * error drawables instead of the white color.
         */
        fun loadImage(context: Context, url: String, imageView: ImageView, placeHolder: Drawable,
                      errorDraw: Drawable) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(placeHolder)
                    .error(errorDraw)
                    .diskCacheStrategy(diskCacheStrategy)

            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * res is loaded as an Android resource id. No URL exists to test, so the strategy stays
         * AUTOMATIC.
         */
        fun loadImage(context: Context, res: Int, imageView: ImageView) {
            val diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)

            Glide.with(context).load(res).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }


        /**
         * A Uri goes straight to Glide with AUTOMATIC caching, because the http/https prefix test
         * applies only to String overloads.
         */
        fun loadImage(context: Context, uri: Uri, imageView: ImageView) {
            val diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)

            Glide.with(context).load(uri).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * The Bitmap is handed to Glide directly with the same white placeholder, white error
         * image and centerCrop as the other fixed-option overloads.
         */
        fun loadImage(context: Context, bitmap: Bitmap, imageView: ImageView) {
            val diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)

            Glide.with(context).load(bitmap).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * One resource id serves as both placeholder and error image. For example, passing a
         * default-avatar drawable shows it both while loading and after a failure.
         */
        fun loadImage(context: Context, bitmap: Bitmap, imageView: ImageView, holderAndErrorId: Int) {
            val diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(holderAndErrorId)
                    .error(holderAndErrorId)
                    .diskCacheStrategy(diskCacheStrategy)

            Glide.with(context).load(bitmap).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * override makes Glide decode at width×height pixels instead of the view's measured size.
         * For example, 200 and 100 give a 200×100 bitmap that centerCrop fills.
         */
        fun loadImage(context: Context, url: String, imageView: ImageView, width: Int, height: Int, placeHolderId: Int, errorId: Int) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .override(width, height)
                    .diskCacheStrategy(diskCacheStrategy)
                    .placeholder(placeHolderId)
                    .error(errorId)

            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * placeHolderId serves as both the loading image and the failure image, and centerCrop
         * still applies.
         */
        fun loadImage(context: Context, url: String, imageView: ImageView, placeHolderId: Int) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(placeHolderId)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)
                    .placeholder(placeHolderId)
                    .error(placeHolderId)

            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * This overload sets no crop, so scaling follows the ImageView's own scaleType.
         */
        fun loadImage(context: Context, url: String, imageView: ImageView, placeHolderId: Int, errorId: Int) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            val options = RequestOptions()
                    .placeholder(placeHolderId)
                    .error(errorId)
                    .diskCacheStrategy(diskCacheStrategy)
                    .placeholder(placeHolderId)
                    .error(errorId)

            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * The signature long becomes part of Glide's cache key. Passing a new value, such as an
         * updated timestamp, for the same URL forces a fresh load, while repeating the same value
         * reuses cached entries.
         */
        fun loadImage(context: Context, url: String, imageView: ImageView, placeHolderId: Int, errorId: Int, signature: Long) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            val options = RequestOptions()
                    .placeholder(placeHolderId)
                    .error(errorId)
                    .diskCacheStrategy(diskCacheStrategy)
                    .placeholder(placeHolderId)
                    .error(errorId)

            // The signature is set on the request builder after apply(options), and both settings
            // take effect together.
            Glide.with(context).load(url).apply(options)
                    .signature(ObjectKey(signature)) //设置签名
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * When the static type is AppCompatImageView, Kotlin resolves the call to this more
         * specific overload at compile time. The options and the load match the ImageView version
         * with separate placeholder and error ids.
         */
        fun loadImage(context: Context, url: String, imageView: AppCompatImageView, placeHolderId: Int, errorId: Int) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            val options = RequestOptions()
                    .placeholder(placeHolderId)
                    .error(errorId)
                    .diskCacheStrategy(diskCacheStrategy)
                    .placeholder(placeHolderId)
                    .error(errorId)

            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        fun loadImageNoCache(context: Context, url: String, imageView: ImageView, placeHolderId: Int, errorId: Int) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            val options = RequestOptions()
                    .placeholder(placeHolderId)
                    .error(errorId)
                    .diskCacheStrategy(diskCacheStrategy)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .placeholder(placeHolderId)
                    .error(errorId)

            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * bitmapTransform(CircleCrop()) makes the circle crop the only transformation. The largest
         * centered circle is kept and the corners outside it become transparent.
         */
        fun loadCircleImage(context: Context, url: String, imageView: ImageView, placeHolderId: Int, errorId: Int) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            // Because the circle crop comes from its own RequestOptions merged through apply, it
            // applies whatever scaleType the view has.
            val options = RequestOptions()
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .diskCacheStrategy(diskCacheStrategy)
                    .placeholder(placeHolderId)
                    .error(errorId)

            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * This is the circle-crop loader with white placeholder and error images, for callers with
         * no drawable of their own.
         */
        fun loadCircleImage(context: Context, url: String, imageView: ImageView) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            val options = RequestOptions()
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)

            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * The corner radius comes from DensityUtil.dp2px(context, 4f), because RoundedCorners
         * takes a radius in pixels.
         */
        fun loadRoundImage(context: Context, url: String, imageView: ImageView) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            val options = RequestOptions()
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dp2px(context, 4f))))
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)

            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }


        /**
         * radius is a dp count converted to float for DensityUtil.dp2px, so one value gives the
         * same look across screen densities.
         */
        fun loadRoundImage(context: Context, url: String, imageView: ImageView, radius: Int) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.RESOURCE //对于网络下载图片，缓存改成只存放解码后的数据
            }
            val options = RequestOptions()
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dp2px(context, radius.toFloat()))))
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)

            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * Network URLs here use ALL, which keeps both the fetched data and the decoded image on
         * disk. The loaders above use RESOURCE, which keeps only the decoded result.
         */
        fun loadRoundImage(context: Context, url: String, imageView: ImageView, placeHolderId: Int, errorId: Int) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.ALL
            }
            // transform sets RoundedCorners as the only transformation, with the radius fixed at
            // 10 dp.
            val options = RequestOptions()
                    .transform(RoundedCorners(DensityUtil.dp2px(context, 10f)))
                    .placeholder(placeHolderId)//默认图片
                    .error(errorId)//出错后显示的图片
                    .diskCacheStrategy(diskCacheStrategy)
            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        /**
         * This matches the five-argument round loader, except that the corner radius comes from
         * radiusDP instead of the fixed 10 dp.
         */
        fun loadRoundImage(context: Context, url: String, imageView: ImageView, radiusDP: Int, placeHolderId: Int, errorId: Int) {
            var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC
            if (url.startsWith("http://") || url.startsWith("https://")) {
                diskCacheStrategy = DiskCacheStrategy.ALL
            }
            val options = RequestOptions()
                    .transform(RoundedCorners(DensityUtil.dp2px(context, radiusDP.toFloat())))
                    .placeholder(placeHolderId)//默认图片
                    .error(errorId)//出错后显示的图片
                    .diskCacheStrategy(diskCacheStrategy)
            Glide.with(context).load(url).apply(options)
                    .transition(withCrossFade())
                    .into(imageView)
        }

        fun addPostfix(photoUrl: String, postfix: String) : String{
            // Because any "!" counts as an existing postfix, calling this twice on the same URL
            // never stacks two postfixes.
            return if (TextUtils.isEmpty(photoUrl)
                    || photoUrl.contains("!") || photoUrl.contains("file://")) {
                photoUrl
            } else {
                photoUrl + postfix
            }
        }


        /**
         * Returns "" for a null photoUrl and also for a non-null URL whose type has no case below.
         * For example, "x.png" with 13 gives "x.png!/both/146x146/format/webp", with 8 gives
         * "x.png", and with 2 gives "".
         */
        fun appendImagePath(photoUrl: String?, type: Int): String {
            var result = ""
            // result starts as the input, so cases that call addPostfix build on the original URL,
            // and the NO_POSTFIX case returns it unchanged.
            if (photoUrl != null) {
                result = photoUrl
                // Each case reaches addPostfix, so an empty URL or one that already has a "!"
                // postfix passes through unchanged for every known type.
                when (type) {
                    SHOW_IMAGE_RECOMMENDATION_DORRORIX -> {
                        result = addPostfix(result, "!dorrorixThumb")
                    }
                    SHOW_IMAGE_BANNER -> {
                        result = addPostfix(result, "!discoverBanner")
                    }
                    SHOW_IMAGE_NEWS_LIST -> {
                        result = addPostfix(result, "!/both/210x134/format/webp")
                    }
                    SHOW_IMAGE_WIDTH_MATCH_HEIGHT_WRAP -> {
                        result = addPostfix(result, "!w.2x")
                    }
                    SHOW_IMAGE_ARTICLE -> {
                        result = addPostfix(result, "!infoCover")
                    }
                    SHOW_IMAGE_TOPIC_DETAIL -> {
                        result = addPostfix(result, "!bangAvatar")
                    }
                    SHOW_IMAGE_SIZE_50DP -> {
                        result = addPostfix(result, "!medal.S")
                    }

                    SHOW_IMAGE_SIZE_60DP -> {
                        result = addPostfix(result, "!avatar")
                    }
                    SHOW_IMAGE_SIZE_90DP -> {
                        result = addPostfix(result, "!club.sm")
                    }
                    SHOW_IMAGE_NO_POSTFIX -> {
                        // 不加，保持结果为 photo url 本身
                    }
                    SHOW_IMAGE_SIZE_100DP -> {
                        result = addPostfix(result, "!/both/146x146/format/webp")
                    }
                    SHOW_IMAGE_CLUB_NEWS_SEGMENT -> {
                        result = addPostfix(result, "!/both/610x260/format/webp")
                    }
                    SHOW_IMAGE_SIZE_210DP -> {
                        // This is the only postfix here that ends in a quality setting instead of
                        // a webp format setting.
                        result = addPostfix(result, "!/both/380x380/quality/75")
                    }
                    else -> {
                        // 未知类型返回空字符串
                        result = ""
                    }

                }
            }
            // A non-null result is always returned, so callers can pass it to the String loaders
            // without a null check. Those loaders then receive "" for an unknown type or a null
            // input.
            return result
        }

    }
}
