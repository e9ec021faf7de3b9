/*
 * Binds and clears the five view fields of DorrorixCommentAddActivity. inject looks up each id
 * through the ButterKnife finder, which requires the view to exist, and casts it to the field's
 * type; reset sets the same fields back to null.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class DorrorixCommentAddActivity$$ViewInjector {
  /**
   * source is the root searched for each id, and each description string names the field in the
   * error raised when a view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final DorrorixCommentAddActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.Button1, "field 'nextBtn'");
    target.nextBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.bubble_description, "field 'contentText'");
    target.contentText = (EditText) view;
    view = finder.findRequiredView(source, R.id.photoCotent, "field 'photoContent'");
    target.photoContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.photoAddBtn, "field 'photoAddBtn'");
    // The field is a plain View, so no cast is needed.
    target.photoAddBtn = view;
  }

  public static void reset(DorrorixCommentAddActivity target) {
    target.titleView = null;
    target.nextBtn = null;
    target.contentText = null;
    target.photoContent = null;
    target.photoAddBtn = null;
  }
}
