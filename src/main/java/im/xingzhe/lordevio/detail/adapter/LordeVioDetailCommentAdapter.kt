/*
 * Binds comment rows. Each Comment fills a data-bound row with the user name, avatar, medals,
 * time, text and a nested three-column image grid. Reply, more and image taps go to replaceable
 * function properties that do nothing by default, and each call carries the comment's adapter
 * position, looked up at tap time. When a comment has reply_infos, buildReplyText formats the
 * first entry's user name into a reply string and highlights it with color, size and style spans.
 * Implementing LoadMoreModule gives the adapter the library's load-more support.
 */
package im.xingzhe.lordevio.detail.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLordevioCommentItemVerticalBinding
import im.xingzhe.model.json.UserAvatarMedal
import im.xingzhe.lordevio.bean.detail.comment.Comment
import im.xingzhe.lordevio.bean.detail.comment.User
import im.xingzhe.util.AvatarMedals
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.RecyclerViewSpaceItemDecoration

/**
 * 路书评论adapter
 */
class LordeVioDetailCommentAdapter :
    BaseQuickAdapter<Comment, BaseDataBindingHolder<LayoutLordevioCommentItemVerticalBinding>>(
        R.layout.layout_lordevio_comment_item_vertical,
        mutableListOf()
    ),
    LoadMoreModule {

    //点击回复事件
    var onReplyClick: (Int) -> Unit = ::defaultReplyClick

    /**
     * The three default handlers ignore their argument, so taps do nothing until the host assigns
     * onReplyClick, onImageClick or onMoreClick.
     */
    private fun defaultReplyClick(position: Int) {

    }

    //点击图片事件
    var onImageClick: (Pair<Int, Int>) -> Unit = ::defaultImageClick

    private fun defaultImageClick(position: Pair<Int, Int>) {

    }

    var onMoreClick: (Int) -> Unit = ::defaultMoreClick

    private fun defaultMoreClick(position: Int) {

    }

    private fun bindUserInfo(helper: BaseDataBindingHolder<LayoutLordevioCommentItemVerticalBinding>, user: User) {
        helper.dataBinding?.apply {
            userAvatar?.setAvatarMode(3)
            user.avatar?.let {
                userAvatar?.setAvatarForUrl(it)
            }
            user.ulevel?.toInt()?.let { ulevel ->
                userAvatar?.setUserLevelText(ulevel)
            }
            // Avatar taps open the user only for a positive id; otherwise the listener is removed
            // so a recycled row does not keep the previous user's click target.
            user.id?.takeIf { it > 0 }?.let { userId ->
                userAvatar?.goToUserInfo(userId)
            } ?: run {
                userAvatar?.setOnClickListener(null)
            }

            // Both branches set the frame and the title explicitly, so a reused row never keeps an
            // earlier pro user's frame.
            if (user.is_pro == true) {
                userAvatar?.isShowAvatarFrame(true)
                userAvatar?.setProTitle(user.pro_name)
            } else {
                userAvatar?.isShowAvatarFrame(false)
                userAvatar?.setProTitle(null)
            }

        }
    }

    private fun bindMedals(helper: BaseDataBindingHolder<LayoutLordevioCommentItemVerticalBinding>, user: User?) {
        helper.dataBinding?.apply {
            // Null medal entries are dropped, and a missing mid or mlevel becomes 0.
            val medals = (user?.medal_small ?: emptyList()).filterNotNull().map { small ->
                UserAvatarMedal().apply {
                    url = small.url
                    medalId = small.mid ?: 0
                    medalLevel = small.mlevel ?: 0
                }
            }
            // URLs are joined with semicolons, and a missing URL leaves an empty segment: the URLs
            // "a" and null give "a;".
            val finalMedals = medals.joinToString(separator = ";") {
                it.url ?: ""
            }
            //认证图片
            AvatarMedals.showAvatarMedal(
                finalMedals,
                root.findViewById<ViewGroup>(R.id.medal_container_layout),
                user?.license?.num,
                user?.is_pro == true,
                root.context,
                medals,
                user?.license?.pic_url,
                user?.license?.font_color
            )
        }
    }

    private fun buildReplyText(
        context: Context,
        @ColorInt themeColor:Int,
        @StringRes replyWithTargetResId: Int,
        targetName: String,
        originalText: String
    ): CharSequence {
        // A zero resource id means no format is applied, and the span covers the whole target
        // name: " Bob " gives the range 0 to 5. Otherwise the name, followed by " : " and the
        // original text when that text is non-empty, is formatted into the resource, and the span
        // starts at the name's first occurrence.
        val (finalText, spanStart, spanEnd) = replyWithTargetResId.takeIf { it == 0 }?.let {
            // ⚠️ if: 未设置回复目标格式
            Triple(targetName, 0, targetName.length)
        } ?: run {
            // ⚠️ else: 设置回复目标
            val value = if (originalText.isNotEmpty()) {
                context.getString(replyWithTargetResId, "$targetName : $originalText")
            } else {
                context.getString(replyWithTargetResId, targetName)
            }
            val start = value.indexOf(targetName)
            Triple(value, start, start + targetName.length)
        }

        val colorSpan = ForegroundColorSpan(themeColor)
        // AbsoluteSizeSpan with dip set to true gives 14dp text; all three spans share one range,
        // so only the target name is restyled.
        val sizeSpan = AbsoluteSizeSpan(14, true)
        val styleSpan = StyleSpan(Typeface.NORMAL)
        return SpannableStringBuilder(finalText).apply {
            setSpan(colorSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(sizeSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(styleSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun convert(
        holder: BaseDataBindingHolder<LayoutLordevioCommentItemVerticalBinding>,
        item: Comment
    ) {
        holder.dataBinding?.apply {
            comment = item
        }
        //显示用户信息
        holder.dataBinding?.txtUserName?.text = item.user?.username
        bindMedals(holder, item.user)
        //绑定用户信息
        item.user?.let {
            bindUserInfo(holder, it)
        }

        holder.dataBinding?.imgReply?.setOnClickListener {
            // The position is looked up on tap rather than captured at bind time, so it follows
            // later inserts or removals.
            val pos = getItemPosition(item)
            onReplyClick(pos)
        }

        holder.dataBinding?.imgMore?.setOnClickListener {
            val pos = getItemPosition(item)
            onMoreClick(pos)
        }

        //日期
        holder.dataBinding?.txtTime?.text = item.create_time

        //设置评论内容
        val blocks = item.reply_infos
        val pattern = if (!blocks.isNullOrEmpty()) {
            // Only the first reply entry is used; the name is padded with spaces, and the
            // highlighted span includes them.
            val target = " ${blocks[0].user_name} "
            val text = item.content
            text?.let {
                buildReplyText(
                    holder.itemView.context,
                    themeColor = holder.itemView.context.resources.getColor(
                        R.color.color_yellow_FFAF25
                    ),
                    R.string.topic_post_reply_to,
                    target,
                    it
                )
            }
        } else {
            null
        }
        // Without reply info, or when the content is null, the plain content is shown instead.
        pattern?.let {
            holder.dataBinding?.txtContent?.text = pattern
        } ?: run {
            holder.dataBinding?.txtContent?.text = item.content
        }

        //图片显示
        //设置适配器
        val adapter = CommentImageAdapter()
        // A fresh image adapter is attached on every bind, so a recycled row never shows the
        // previous comment's images or click handler.
        holder.dataBinding?.rvImgs?.adapter = adapter

        //显示九宫格图片
        if (holder.dataBinding?.rvImgs?.layoutManager == null) {
            // The layout manager and the spacing decoration are added only once for each
            // RecyclerView; adding the decoration on every bind would stack spacing on recycled
            // rows.
            holder.dataBinding?.rvImgs?.layoutManager = GridLayoutManager(holder.itemView.context, 3)
            holder.dataBinding?.rvImgs?.addItemDecoration(
                RecyclerViewSpaceItemDecoration(
                    DensityUtils.dp2px(8f),
                )
            )
        }

        //设置数据
        adapter.setList(item.images)

        //添加点击事件
        adapter.setOnItemClickListener { _, _, p ->
            val pos = getItemPosition(item)
            // Reports the comment's position paired with the tapped image's index within that
            // comment.
            onImageClick(pos to p)
        }

    }

}
