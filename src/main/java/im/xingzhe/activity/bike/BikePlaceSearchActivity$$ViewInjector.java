/*
 * Finds three required views by resource id in the given source and stores them in the activity's
 * fields, then clears the same fields; inject must run before those fields are read.
 */
package im.xingzhe.activity.bike;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import im.xingzhe.R;

// Generated code from Butter Knife. Do not modify!
public class BikePlaceSearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bike.BikePlaceSearchActivity target, Object source) {
    // The RecyclerView is looked up under the id listView; a layout missing any of these ids makes
    // the required lookup fail, naming the quoted field.
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.listView, "field 'mRecyclerView'");
    target.mSearchAct = (TextView) finder.findRequiredView(source, R.id.search_act, "field 'mSearchAct'");
    target.editText = (EditText) finder.findRequiredView(source, R.id.editText, "field 'editText'");
  }

  /**
   * Nulls exactly the fields inject sets.
   */
  public static void reset(im.xingzhe.activity.bike.BikePlaceSearchActivity target) {
    target.mRecyclerView = null;
    target.mSearchAct = null;
    target.editText = null;
  }
}
