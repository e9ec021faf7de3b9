/*
 * Binds the list screen's empty-state text, title, pull-to-refresh frame and recycler view from
 * source into the target activity, and reset nulls those same four fields.
 */
package im.xingzhe.activity.bike;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BikePlaceManagerListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bike.BikePlaceManagerListActivity target, Object source) {
    target.managerEmpty = (TextView) finder.findRequiredView(source, R.id.managerEmpty, "field 'managerEmpty'");
    target.title = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'title'");
    target.refreshView = (PtrFrameLayout) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    // The field mRecyclerView is filled from the id listView, so this mapping has to follow any
    // rename in the layout or the activity.
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.listView, "field 'mRecyclerView'");
  }

  public static void reset(im.xingzhe.activity.bike.BikePlaceManagerListActivity target) {
    target.managerEmpty = null;
    target.title = null;
    target.refreshView = null;
    target.mRecyclerView = null;
  }
}
