/*
 * Binds the seven view fields of WorkoutCommentActivity and later clears them. inject looks up
 * each resource id in the source through the ButterKnife finder, passing a field description for
 * its error, and casts the view to the field's declared type; reset nulls the same fields.
 */
package im.xingzhe.activity.segment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class WorkoutCommentActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final WorkoutCommentActivity target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids fails here rather than leaving
    // a null field.
    view = finder.findRequiredView(source, R.id.topView, "field 'topView'");
    target.topView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = (PtrFrameLayout) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.btnSend = (Button) view;
    view = finder.findRequiredView(source, R.id.edittext_layout, "field 'edittext_layout'");
    target.edittext_layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.et_sendmessage, "field 'contentText'");
    target.contentText = (EditText) view;
  }

  /**
   * Clears exactly the fields that inject sets, so the activity stops referring to the views.
   */
  public static void reset(WorkoutCommentActivity target) {
    target.topView = null;
    target.titleView = null;
    target.refreshView = null;
    target.listView = null;
    target.btnSend = null;
    target.edittext_layout = null;
    target.contentText = null;
  }
}
