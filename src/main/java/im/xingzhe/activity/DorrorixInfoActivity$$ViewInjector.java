/*
 * Finds the activity's list and pull-to-refresh views by id and stores them in its fields, so
 * onCreate calls it through ButterKnife.inject only after setContentView; reset nulls both fields
 * again.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class DorrorixInfoActivity$$ViewInjector {
   public static void inject(ButterKnife.Finder finder, DorrorixInfoActivity target, Object source) {
      View view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
      target.listView = (ListView)view;
      view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
      target.refreshView = (PtrFrameLayout)view;
   }

   public static void reset(DorrorixInfoActivity target) {
      target.listView = null;
      target.refreshView = null;
   }
}
