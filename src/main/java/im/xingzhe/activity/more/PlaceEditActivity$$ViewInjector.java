/*
 * Binds the six views of the place edit screen to the matching fields of a PlaceEditActivity by
 * resource id, casting each to its field's widget type. reset clears the same six fields so the
 * activity stops holding the views. inject has to run after the layout is set, because each lookup
 * goes through ButterKnife's findRequiredView, which fails with the given field description when
 * the view is absent.
 */
package im.xingzhe.activity.more;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class PlaceEditActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.more.PlaceEditActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.modify, "field 'modify'");
		target.modify = (android.widget.Button) view;
		view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
		target.delete = (android.widget.Button) view;
		view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
		target.titleView = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.title, "field 'title'");
		target.title = (android.widget.EditText) view;
		view = finder.findRequiredView(source, R.id.description, "field 'description'");
		target.description = (android.widget.EditText) view;
		view = finder.findRequiredView(source, R.id.address, "field 'address'");
		target.address = (android.widget.TextView) view;
	}

	public static void reset(im.xingzhe.activity.more.PlaceEditActivity target) {
		target.modify = null;
		target.delete = null;
		target.titleView = null;
		target.title = null;
		target.description = null;
		target.address = null;
	}
}
