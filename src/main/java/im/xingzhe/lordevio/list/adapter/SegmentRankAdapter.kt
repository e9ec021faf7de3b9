/*
 * Binds segment leaderboard rows into a data-bound item layout, with load-more support. For each
 * row, convert picks a medal image or numeric rank text, fills in the name, duration, speed and
 * date, and then hands off to bindMedals for the medal strip and bindAvatar for the avatar. Both
 * helpers return early when the holder has no binding.
 */
package im.xingzhe.lordevio.list.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutSegmentRankItemBinding
import im.xingzhe.model.json.UserAvatarMedal
import im.xingzhe.lordevio.bean.list.segmentrank.Rank
import im.xingzhe.lordevio.bean.list.segmentrank.User
import im.xingzhe.util.AvatarMedals

class SegmentRankAdapter: BaseQuickAdapter<Rank, BaseDataBindingHolder<LayoutSegmentRankItemBinding>>(
    R.layout.layout_segment_rank_item, ArrayList<Rank>()
), LoadMoreModule {

    /**
     * Called only with a non-null user. The pro and non-pro branches both set the frame and title,
     * so a recycled holder never keeps the previous row's pro frame or title.
     */
    private fun bindAvatar(holder: BaseDataBindingHolder<LayoutSegmentRankItemBinding>, user: User) {
        val binding = holder.dataBinding ?: return

        binding.userAvatarView?.setAvatarMode(3)

        user.avatar?.let {
            binding.userAvatarView?.setAvatarForUrl(it)
        }

        user.ulevel?.let {
            binding.userAvatarView?.setUserLevelText(it.toInt())
        }

        if (user.is_pro == true) {
            binding.userAvatarView?.isShowAvatarFrame(true)
            binding.userAvatarView?.setProTitle(user.pro_name)
        } else {
            binding.userAvatarView?.isShowAvatarFrame(false)
            binding.userAvatarView?.setProTitle(null)
        }
    }

    /**
     * A null user gives an empty medal list, but showAvatarMedal is still called, so the container
     * is redrawn for that row too.
     */
    private fun bindMedals(holder: BaseDataBindingHolder<LayoutSegmentRankItemBinding>, user: User?) {
        val binding = holder.dataBinding ?: return

        // Null medal entries are dropped, and a missing mid or mlevel becomes 0.
        val medals = (user?.medal_small ?: emptyList()).filterNotNull().map {
            val userAvatarMedal = UserAvatarMedal()
            userAvatarMedal.url = it.url
            userAvatarMedal.medalId = it.mid?.toLong() ?: 0L
            userAvatarMedal.medalLevel = it.mlevel ?: 0
            userAvatarMedal
        }

        // A null url becomes an empty slot so the joined string stays aligned with the medals
        // list; for example, urls a, null and b give "a;;b".
        val medalUrls = medals.joinToString(separator = ";") { it.url ?: "" }

        AvatarMedals.showAvatarMedal(
            medalUrls,
            binding.root.findViewById<ViewGroup>(R.id.medal_container_layout),
            user?.license?.num,
            user?.is_pro == true,
            binding.root.context,
            medals,
            user?.license?.pic_url,
            user?.license?.font_color
        )
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseDataBindingHolder<LayoutSegmentRankItemBinding>, item: Rank) {
        // Positions 0, 1 and 2 are looked up in the data list and get the first, second and third
        // images. Later rows show item.rank, not the position, so the number comes from the data.
        if (getItemPosition(item) == 0) {
            holder.dataBinding?.rankImage?.setImageResource(R.drawable.ic_segment_rank_first)
            holder.dataBinding?.rankImage?.visibility = View.VISIBLE
            holder.dataBinding?.rankText?.visibility = View.GONE
        } else if (getItemPosition(item) == 1) {
            holder.dataBinding?.rankImage?.setImageResource(R.drawable.ic_segment_rank_second)
            holder.dataBinding?.rankImage?.visibility = View.VISIBLE
            holder.dataBinding?.rankText?.visibility = View.GONE
        } else if (getItemPosition(item) == 2) {
            holder.dataBinding?.rankImage?.setImageResource(R.drawable.ic_segment_rank_third)
            holder.dataBinding?.rankImage?.visibility = View.VISIBLE
            holder.dataBinding?.rankText?.visibility = View.GONE
        } else {
            holder.dataBinding?.rankText?.visibility = View.VISIBLE
            holder.dataBinding?.rankImage?.visibility = View.GONE
            holder.dataBinding?.rankText?.text = item.rank.toString()
        }
        holder.dataBinding?.userNameText?.text = item.user?.username
        holder.dataBinding?.durationText?.text = item.duration
        // avs is in m/s, shown as km/h
        var text = String.format("%.1f", item.avs?.times(3.6) ?: 0.0)
        holder.dataBinding?.speedText?.text = "${text}km/h"

        bindMedals(holder, item.user)

        // A null user skips avatar binding entirely.
        item.user?.let { bindAvatar(holder, it) }

        holder.dataBinding?.timeDateText?.text = item.date
    }
}
