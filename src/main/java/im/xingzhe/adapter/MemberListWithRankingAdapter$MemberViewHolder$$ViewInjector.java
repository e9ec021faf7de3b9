/*
 * Connects the views of one member list row to the fields of
 * MemberListWithRankingAdapter.MemberViewHolder, and later clears those fields. inject looks up
 * each view by its resource id under the given source and casts it to the field's type. reset
 * nulls the same thirteen fields, so afterwards the holder keeps no view references.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;
import im.xingzhe.view.UserAvatarView;

public class MemberListWithRankingAdapter$MemberViewHolder$$ViewInjector {
	/**
	 * Each lookup uses findRequiredView, which in ButterKnife fails with the quoted field
	 * description when the id is absent, so the row layout must contain all thirteen ids. titles
	 * stays a plain View; the others are cast, and a view of another class fails the cast.
	 */
	public static void inject(ButterKnife.Finder finder, final im.xingzhe.adapter.MemberListWithRankingAdapter.MemberViewHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ct_titles, "field 'titles'");
		target.titles = view;
		view = finder.findRequiredView(source, R.id.tv_title_left, "field 'titleLeft'");
		target.titleLeft = (TextView) view;
		view = finder.findRequiredView(source, R.id.tv_title_right, "field 'titleRight'");
		target.titleRight = (TextView) view;
		view = finder.findRequiredView(source, R.id.tv_rank, "field 'rankInClub'");
		target.rankInClub = (TextView) view;
		view = finder.findRequiredView(source, R.id.iv_avatar, "field 'userAvatar'");
		target.userAvatar = (UserAvatarView) view;
		view = finder.findRequiredView(source, R.id.tv_user_name, "field 'userName'");
		target.userName = (TextView) view;
		view = finder.findRequiredView(source, R.id.addMedalShowOne, "field 'userMedal1'");
		target.userMedal1 = (ImageView) view;
		view = finder.findRequiredView(source, R.id.addMedalShowTwo, "field 'userMedal2'");
		target.userMedal2 = (ImageView) view;
		view = finder.findRequiredView(source, R.id.addMedalShowThree, "field 'userMedal3'");
		target.userMedal3 = (ImageView) view;
		view = finder.findRequiredView(source, R.id.tv_user_loc, "field 'userLoc'");
		target.userLoc = (TextView) view;
		view = finder.findRequiredView(source, R.id.tv_user_ranking, "field 'userRanking'");
		target.userRanking = (TextView) view;
		view = finder.findRequiredView(source, R.id.tv_member_hots_or_miles, "field 'hotsOrMiles'");
		target.hotsOrMiles = (TextView) view;
		view = finder.findRequiredView(source, R.id.tv_remove, "field 'removeView'");
		target.removeView = (TextView) view;
	}

	/**
	 * Sets every field that inject filled back to null. A field added to inject needs a matching
	 * line here.
	 */
	public static void reset(im.xingzhe.adapter.MemberListWithRankingAdapter.MemberViewHolder target) {
		target.titles = null;
		target.titleLeft = null;
		target.titleRight = null;
		target.rankInClub = null;
		target.userAvatar = null;
		target.userName = null;
		target.userMedal1 = null;
		target.userMedal2 = null;
		target.userMedal3 = null;
		target.userLoc = null;
		target.userRanking = null;
		target.hotsOrMiles = null;
		target.removeView = null;
	}
}
