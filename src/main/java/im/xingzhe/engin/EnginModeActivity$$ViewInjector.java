/*
 * Binds EnginModeActivity's toolbar and function list. inject looks up each required view in the
 * source through the ButterKnife finder and casts it into its field, and reset sets both fields
 * back to null.
 */
package im.xingzhe.engin;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class EnginModeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.engin.EnginModeActivity target, Object source) {
    View view;
    // The quoted field description names the field in the error raised when the id is absent.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.engin_function_list, "field 'listView'");
    target.listView = (ListView) view;
  }

  public static void reset(im.xingzhe.engin.EnginModeActivity target) {
    target.toolbar = null;
    target.listView = null;
  }
}
