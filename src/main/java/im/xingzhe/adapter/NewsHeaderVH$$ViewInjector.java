/*
 * Connects the twenty views of the club header row to the fields of NewsHeaderVH, and can clear
 * them again. inject looks up each view by resource id in source and casts it to the field's type;
 * reset sets the same twenty fields to null.
 */
package im.xingzhe.adapter;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class NewsHeaderVH$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, NewsHeaderVH target, Object source)
	{
		target.markClub = (Switch)finder.findRequiredView(source, R.id.switch_btn, "field 'markClub'");
		target.help = (ImageButton)finder.findRequiredView(source, R.id.ib_club_help, "field 'help'");
		// clubRoot and arrowRight are declared as plain View, so their lookups need no cast.
		target.clubRoot = finder.findRequiredView(source, R.id.ct_club_root, "field 'clubRoot'");
		target.clubAvatar = (ImageView)finder.findRequiredView(source, R.id.iv_club_avatar, "field 'clubAvatar'");
		target.clubTitle = (TextView)finder.findRequiredView(source, R.id.tv_club_name, "field 'clubTitle'");
		target.totalDistance = (TextView)finder.findRequiredView(source, R.id.tv_distance, "field 'totalDistance'");
		target.memberCount = (TextView)finder.findRequiredView(source, R.id.tv_member_count, "field 'memberCount'");
		target.clubLocation = (TextView)finder.findRequiredView(source, R.id.tv_city, "field 'clubLocation'");
		target.clubDesc = (TextView)finder.findRequiredView(source, R.id.tv_club_desc, "field 'clubDesc'");
		// The three menu containers are cast to ViewGroup. NewsHeaderVH's click handler compares
		// the tapped view against notificationMenu and manageMenu by identity.
		target.adminMenu = (ViewGroup)finder.findRequiredView(source, R.id.ct_club_admin_menu, "field 'adminMenu'");
		target.manageMenu = (ViewGroup)finder.findRequiredView(source, R.id.ct_club_manage, "field 'manageMenu'");
		target.notificationMenu = (ViewGroup)finder.findRequiredView(source, R.id.ct_club_notification, "field 'notificationMenu'");
		target.notificationNumView = (TextView)finder.findRequiredView(source, R.id.tv_notification_num, "field 'notificationNumView'");
		target.redDot = (TextView)finder.findRequiredView(source, R.id.tv_group_chat_red_dot, "field 'redDot'");
		target.groupChat = (TextView)finder.findRequiredView(source, R.id.tv_club_group_chat, "field 'groupChat'");
		target.teamMember = (TextView)finder.findRequiredView(source, R.id.tv_club_team_member, "field 'teamMember'");
		target.ranking = (TextView)finder.findRequiredView(source, R.id.tv_club_ranking, "field 'ranking'");
		target.locus = (TextView)finder.findRequiredView(source, R.id.tv_club_locus, "field 'locus'");
		target.clubId = (TextView)finder.findRequiredView(source, R.id.tv_club_id, "field 'clubId'");
		target.arrowRight = finder.findRequiredView(source, R.id.iv_arrow_right, "field 'arrowRight'");
	}

	/**
	 * Nulls every field that inject sets, so the holder drops its references to the header's
	 * views.
	 */
	public static void reset(NewsHeaderVH target)
	{
		target.markClub = null;
		target.help = null;
		target.clubRoot = null;
		target.clubAvatar = null;
		target.clubTitle = null;
		target.totalDistance = null;
		target.memberCount = null;
		target.clubLocation = null;
		target.clubDesc = null;
		target.adminMenu = null;
		target.manageMenu = null;
		target.notificationMenu = null;
		target.notificationNumView = null;
		target.redDot = null;
		target.groupChat = null;
		target.teamMember = null;
		target.ranking = null;
		target.locus = null;
		target.clubId = null;
		target.arrowRight = null;
	}
}
