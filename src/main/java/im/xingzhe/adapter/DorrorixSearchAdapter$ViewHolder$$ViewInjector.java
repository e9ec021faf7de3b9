/*
 * Looks up the eleven row views of a DorrorixSearchAdapter.ViewHolder by resource id and stores
 * each in the matching holder field, and can clear those fields again. inject fills the fields
 * from the given source, and reset sets the same eleven fields back to null.
 */
package im.xingzhe.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class DorrorixSearchAdapter$ViewHolder$$ViewInjector
{
	/**
	 * Each lookup goes through findRequiredView, which casts the result to the field's view type.
	 * Its description string names the field in the error ButterKnife reports when source has no
	 * view with that id.
	 */
	public static void inject(ButterKnife.Finder finder, DorrorixSearchAdapter.ViewHolder target, Object source)
	{
		target.avatarView = (ImageView)finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
		target.dorrorixIcon = (ImageView)finder.findRequiredView(source, R.id.dorrorixIcon, "field 'dorrorixIcon'");
		target.titleView = (TextView)finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
		target.serverIdView = (TextView)finder.findRequiredView(source, R.id.serverIdView, "field 'serverIdView'");
		target.mapView = (ImageView)finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
		target.touserView = (LinearLayout)finder.findRequiredView(source, R.id.touserView, "field 'touserView'");
		target.usernameView = (TextView)finder.findRequiredView(source, R.id.usernameView, "field 'usernameView'");
		target.distanceText = (TextView)finder.findRequiredView(source, R.id.distanceText, "field 'distanceText'");
		target.commentText = (TextView)finder.findRequiredView(source, R.id.commentText, "field 'commentText'");
		target.downloadText = (TextView)finder.findRequiredView(source, R.id.downloadText, "field 'downloadText'");
		target.likeIcon = (ImageView)finder.findRequiredView(source, R.id.likeIcon, "field 'likeIcon'");
	}

	/**
	 * Clears exactly the fields that inject sets, so the holder no longer keeps references to the
	 * row's views after the row is released.
	 */
	public static void reset(DorrorixSearchAdapter.ViewHolder target)
	{
		target.avatarView = null;
		target.dorrorixIcon = null;
		target.titleView = null;
		target.serverIdView = null;
		target.mapView = null;
		target.touserView = null;
		target.usernameView = null;
		target.distanceText = null;
		target.commentText = null;
		target.downloadText = null;
		target.likeIcon = null;
	}
}
