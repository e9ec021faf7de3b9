/*
 * Loads images into ImageViews through Glide and builds image URLs by appending size postfixes.
 * Each loader first asks getRequestManager whether the given context and the view's own context
 * are still usable, and returns silently if either is not. It then picks a disk cache strategy
 * from the URL scheme, builds RequestOptions with a placeholder, an error image and an optional
 * crop or corner transform, and starts a request that cross-fades into the view. No state is kept
 * between calls, and every member sits in the companion object. appendImagePath and addPostfix are
 * plain string helpers that do no loading.
 */
package im.xingzhe.util.image

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import im.xingzhe.R
import im.xingzhe.util.DensityUtils

import java.util.Collections
import java.util.IdentityHashMap

class GlideImageLoader {

    /**
     * All helpers live here, so callers use GlideImageLoader.loadImage(...) without creating an
     * instance.
     */
    companion object {
        /**
         * Each SHOW_IMAGE_* value selects one postfix in appendImagePath; a value not listed
         * there, such as 2, yields an empty string.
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
         * appendImagePath does not match the SHOW_MEDAL_TYPE_* values 0–2, so passing one there as
         * displayType returns "".
         */
        const val SHOW_MEDAL_TYPE_NORMAL = 0
        const val SHOW_MEDAL_TYPE_BIG = 1
        const val SHOW_MEDAL_TYPE_SMALL = 2

        // Walks the ContextWrapper chain; an Activity found on the way must be neither finishing nor destroyed
        private fun isValidContext(context: Context?): Boolean {
            var currentContext = context
            // Contexts are compared by identity, not equals, so a baseContext chain that loops
            // back to a context already seen returns false instead of looping forever.
            val visitedContext = Collections.newSetFromMap(IdentityHashMap<Context, Boolean>())
            while (currentContext is ContextWrapper) {
                if (currentContext is Activity)
                    // Activity is itself a ContextWrapper, so it is caught here before its base
                    // context is followed; the first Activity found decides the result.
                    return !currentContext.isFinishing && !currentContext.isDestroyed
                if (!visitedContext.add(currentContext))
                    return false

                currentContext = currentContext.baseContext
            }
            // The chain ends at a context that is not a ContextWrapper, and that context counts as
            // valid; only a null context gives false.
            return currentContext != null
        }

        /**
         * Both contexts are checked because they can differ, e.g. an application context passed
         * with a view inside a finishing Activity. Glide.with on a destroyed Activity throws, so
         * null is returned here and every loader then returns without starting a request or
         * touching the view.
         */
        private fun getRequestManager(context: Context, imageView: ImageView): RequestManager? {
            if (!isValidContext(context) || !isValidContext(imageView.context))
                return null
            // The request follows the lifecycle of the context passed in, not that of the view.
            return Glide.with(context)
        }

        fun addPostfix(photoUrl: String, postfix: String): String {
            val showPath: String
            if (TextUtils.isEmpty(photoUrl) || photoUrl.contains("!")|| photoUrl.contains("file://")) {
                showPath = photoUrl
            } else {
                showPath = photoUrl + postfix
            }
            return showPath
        }

        /**
         * A null URL gives "", and so does an unlisted displayType, so callers get an empty string
         * in both cases instead of the raw URL.
         */
        fun appendImagePath(photoUrl: String?, displayType: Int): String {
            if(photoUrl == null) {
                return ""
            }

            return when (displayType) {
                // Empty postfixes still go through addPostfix, which then returns photoUrl with
                // nothing added.
                SHOW_IMAGE_NEWS_LIST -> addPostfix(photoUrl, "")
                SHOW_IMAGE_RECOMMENDATION_DORRORIX -> addPostfix(photoUrl, "!dorrorixThumb")
                SHOW_IMAGE_BANNER -> addPostfix(photoUrl, "!discoverBanner")
                SHOW_IMAGE_WIDTH_MATCH_HEIGHT_WRAP -> addPostfix(photoUrl, "!w.2x")
                SHOW_IMAGE_ARTICLE -> addPostfix(photoUrl, "!infoCover")
                SHOW_IMAGE_NO_POSTFIX -> photoUrl
                SHOW_IMAGE_TOPIC_DETAIL -> addPostfix(photoUrl, "!bangAvatar")
                SHOW_IMAGE_SIZE_50DP -> addPostfix(photoUrl,  "!medal.S")
                SHOW_IMAGE_SIZE_60DP -> addPostfix(photoUrl,  "!avatar")
                SHOW_IMAGE_SIZE_90DP -> addPostfix(photoUrl,  "!club.sm")
                SHOW_IMAGE_SIZE_100DP -> addPostfix(photoUrl,  "")
                SHOW_IMAGE_SIZE_210DP -> addPostfix(photoUrl,  "")
                SHOW_IMAGE_CLUB_NEWS_SEGMENT -> addPostfix(photoUrl,  "")
                else -> ""
            }
        }

        /**
         * Clearing goes through the application context, so it works whether or not an Activity is
         * alive; a null context does nothing and leaves any running request on the view.
         */
        fun clearGlide(context: Context?, imageView: ImageView) {
            if (context != null) {
                Glide.with(context.applicationContext).clear(imageView)
            }
        }

        /**
         * Circle-cropped load with caller-given placeholder and error resources. Because
         * bitmapTransform sets CircleCrop as the transformation, into() adds no crop of its own
         * from the view's scale type.
         */
        fun loadCircleImage(context: Context,
                            url: String,
                            imageView: ImageView,
                            placeholderId: Int,
                            errorId: Int) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .diskCacheStrategy(diskCacheStrategy)
                    .placeholder(placeholderId)
                    .error(errorId)

            // Shared by every loader: load the model, apply the options, cross-fade from the
            // placeholder, then bind to the view. Glide cancels any earlier request on the same
            // view at that point.
            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * 设置 ImageView 显示的图片
         */
        fun loadImage(context: Context, url: String, imageView: ImageView) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            // centerCrop fills the view's bounds and crops the overflow; the white placeholder and
            // error keep the view blank white while loading and on failure.
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)

            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        fun loadImageNoCache(context: Context, url: String, imageView: ImageView, placeholderId: Int, errorId: Int) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            // No transform is set here, so into() applies Glide's default crop for the ImageView's
            // scale type.
            val options = RequestOptions()
                    .placeholder(placeholderId)
                    .error(errorId)
                    .diskCacheStrategy(diskCacheStrategy)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .placeholder(placeholderId)
                    .error(errorId)

            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * Neither memory nor disk caching is used, so each call fetches and decodes url again; the
         * transparent placeholder and error leave whatever lies behind the view visible.
         */
        fun loadImageTransParent(context: Context, url: String, imageView: ImageView) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)

            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * The corner radius is fixed at 4dp, converted by DensityUtils.dp2px with this context.
         * There is no centerCrop, so corners are rounded on the image as decoded and the view then
         * scales the result.
         */
        fun loadRoundImage(context: Context, url: String, imageView: ImageView) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dp2px(context, 4f))))
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)


            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * Same as the five-parameter loadCircleImage, but with white placeholder and error.
         */
        fun loadCircleImage(context: Context, url: String, imageView: ImageView) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)


            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }


        /**
         * Takes the placeholder and error as Drawable objects instead of resource ids, with
         * centerCrop and the usual scheme-based disk cache strategy.
         */
        fun loadImage(context: Context, url: String, imageView: ImageView,
                      placeHolder: Drawable, errorDraw: Drawable) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(placeHolder)
                    .error(errorDraw)
                    .diskCacheStrategy(diskCacheStrategy)

            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * Loads an app resource id. This overload and the Uri and Bitmap overloads skip the scheme
         * check and always use AUTOMATIC.
         */
        fun loadImage(context: Context, resId: Int, imageView: ImageView) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            requestManager
                    .load(resId)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * Like the 4dp loadRoundImage, but radiusDp is passed to DensityUtils.dp2px on each call.
         */
        fun loadRoundImage(context: Context, url: String, imageView: ImageView, radiusDp: Int) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dp2px(context, radiusDp))))
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(diskCacheStrategy)


            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * Same white, center-cropped setup as the resource id overload, with the Uri as the model.
         */
        fun loadImage(context: Context, uri: Uri, imageView: ImageView) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            requestManager
                    .load(uri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * The Bitmap itself is the model, shown center-cropped with white placeholder and error.
         */
        fun loadImage(context: Context, bitmap: Bitmap, imageView: ImageView) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            requestManager
                    .load(bitmap)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * id is used both as the placeholder and as the error image.
         */
        fun loadImage(context: Context, bitmap: Bitmap, imageView: ImageView, id: Int) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(id)
                    .error(id)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            requestManager
                    .load(bitmap)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * Unlike the white-placeholder round loaders, network URLs here use ALL, which keeps both
         * the source data and the transformed result on disk. The radius is fixed at 10dp and is
         * set with transform().
         */
        fun loadRoundImage(context: Context, url: String, imageView: ImageView, placeholderID: Int, errorID: Int) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.ALL else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .transform(RoundedCorners(DensityUtils.dp2px(context, 10f)))
                    .placeholder(placeholderID)
                    .error(errorID)
                    .diskCacheStrategy(diskCacheStrategy)


            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }


        /**
         * override decodes to width×height pixels instead of the view's size, and centerCrop fills
         * that box; e.g. 200,100 on a 400×400 source gives a 200×100 center crop. placeholderID
         * and errorID are set after the white colors, so those are the ones shown.
         */
        fun loadImage(context: Context, url: String, imageView: ImageView, width: Int, height: Int, placeholderID: Int, errorID: Int) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .override(width,height)
                    .diskCacheStrategy(diskCacheStrategy)
                    .placeholder(placeholderID)
                    .error(errorID)

            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * Same as the five-parameter loadRoundImage, with a caller-given radiusDp in place of the
         * fixed 10dp.
         */
        fun loadRoundImage(context: Context, url: String, imageView: ImageView, radiusDp: Int, placeholderID: Int, errorID: Int) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.ALL else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .transform(RoundedCorners(DensityUtils.dp2px(context, radiusDp)))
                    .placeholder(placeholderID)
                    .error(errorID)
                    .diskCacheStrategy(diskCacheStrategy)


            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }


        /**
         * errorID is shown both while loading and on failure, and the image is center-cropped.
         */
        fun loadImage(context: Context, url: String, imageView: ImageView, errorID: Int) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(errorID)
                    .error(errorID)
                    .diskCacheStrategy(diskCacheStrategy)

            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * placeId shows while loading and errorId shows on failure. With no transform set, the
         * crop follows the ImageView's scale type.
         */
        fun loadImage(context: Context, url: String, imageView: ImageView, placeId: Int, errorId: Int) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .placeholder(placeId).error(errorId).diskCacheStrategy(diskCacheStrategy)
                    .placeholder(placeId)
                    .error(errorId)

            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * dateline is passed to signature() below and becomes part of the cache key.
         */
        fun loadImage(context: Context, url: String, imageView: ImageView, placeId: Int, errorId: Int, dateline: Long) {
            val requestManager = getRequestManager(context, imageView) ?: return

            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .placeholder(placeId)
                    .error(errorId)
                    .diskCacheStrategy(diskCacheStrategy)
                    .placeholder(placeId)
                    .error(errorId)

            requestManager
                    .load(url)
                    .apply(options)
                    .signature(ObjectKey(dateline))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }

        /**
         * Kotlin picks this overload over the ImageView one when the argument's static type is
         * AppCompatImageView; the options and request match that overload.
         */
        fun loadImage(context: Context, url: String, imageView: AppCompatImageView, placeId: Int, errorId: Int) {
            val requestManager = getRequestManager(context, imageView) ?: return
            val diskCacheStrategy = if (url.startsWith("http://") || url.startsWith("https://"))
                DiskCacheStrategy.RESOURCE else DiskCacheStrategy.AUTOMATIC

            val options = RequestOptions()
                    .placeholder(placeId).error(errorId).diskCacheStrategy(diskCacheStrategy)
                    .placeholder(placeId)
                    .error(errorId)

            requestManager
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }
    }

}
