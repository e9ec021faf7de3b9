/*
 * Binds the five views of the bike shop list screen to the fields of a PlaceListActivity by
 * resource id, casting each to its field's type. The generic ids Title and Button1 back the title
 * and addPlace fields. reset sets all five fields to null. inject must run after the layout is
 * set, since findRequiredView fails when a view is absent.
 */
package im.xingzhe.activity.more;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PlaceListActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.more.PlaceListActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.Title, "field 'title'");
		target.title = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.Button1, "field 'addPlace'");
		target.addPlace = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.placeListView, "field 'listView'");
		target.listView = (android.widget.ListView) view;
		view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
		target.refreshView = (PtrFrameLayout) view;
		view = finder.findRequiredView(source, R.id.noPlaceInfo, "field 'noPlaceInfo'");
		target.noPlaceInfo = (android.widget.TextView) view;
	}

	public static void reset(im.xingzhe.activity.more.PlaceListActivity target) {
		target.title = null;
		target.addPlace = null;
		target.listView = null;
		target.refreshView = null;
		target.noPlaceInfo = null;
	}
}
