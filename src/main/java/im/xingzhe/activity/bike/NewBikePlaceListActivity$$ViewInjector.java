/*
 * Finds the pull-to-refresh frame and the list view of the activity by resource id and stores them
 * in its fields; reset sets both fields back to null.
 */
package im.xingzhe.activity.bike;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

// Generated code from Butter Knife. Do not modify!
public class NewBikePlaceListActivity$$ViewInjector {
  /**
   * Each lookup is required, so a missing id fails here and names the field given in quotes.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bike.NewBikePlaceListActivity target, Object source) {
    target.refreshView = (PtrFrameLayout) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.listView, "field 'mRecyclerView'");
  }

  /**
   * Undoes inject by nulling both fields.
   */
  public static void reset(im.xingzhe.activity.bike.NewBikePlaceListActivity target) {
    target.refreshView = null;
    target.mRecyclerView = null;
  }
}
