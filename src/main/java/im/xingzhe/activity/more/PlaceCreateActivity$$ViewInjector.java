/*
 * Binds the views of a PlaceCreateActivity by id through the ButterKnife finder, and clears them
 * again. inject looks up each required view in source and casts it to the type of the matching
 * target field. reset sets the same six fields to null.
 */
package im.xingzhe.activity.more;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class PlaceCreateActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.more.PlaceCreateActivity target, Object source) {
    View view;
    // The third argument names the target field for ButterKnife's report when the view is missing;
    // each cast below must match the view class in the layout, or a ClassCastException is thrown.
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.map, "field 'toMap'");
    target.toMap = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = (TextView) view;
    view = finder.findRequiredView(source, R.id.submit, "field 'submitBtn'");
    target.submitBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleText'");
    target.titleText = (EditText) view;
    view = finder.findRequiredView(source, R.id.description, "field 'descriptionText'");
    target.descriptionText = (EditText) view;
  }

  public static void reset(im.xingzhe.activity.more.PlaceCreateActivity target) {
    target.titleView = null;
    target.toMap = null;
    target.address = null;
    target.submitBtn = null;
    target.titleText = null;
    target.descriptionText = null;
  }
}
