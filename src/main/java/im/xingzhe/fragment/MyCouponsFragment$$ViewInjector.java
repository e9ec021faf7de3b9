/*
 * Binds the coupon grid and pull-to-refresh layout in the source view to MyCouponsFragment's
 * fields; findRequiredView fails if either id is missing, and reset clears both references.
 */
package im.xingzhe.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyCouponsFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MyCouponsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coupon_list, "field 'mListView'");
    target.mListView = (GridView)view;
	view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = (PtrFrameLayout)view;
  }

  /**
   * After reset, the fragment's null checks on refreshView skip the refresh work.
   */
  public static void reset(MyCouponsFragment target) {
    target.mListView = null;
	target.refreshView = null;
  }
}
