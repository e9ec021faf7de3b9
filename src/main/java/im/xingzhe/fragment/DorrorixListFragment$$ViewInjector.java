/*
 * Binds DorrorixListFragment's views from source: the refresh layout, list and empty background go
 * into its fields, and the make button calls onMakeDorrorixClick. reset clears those fields
 * afterwards.
 */
package im.xingzhe.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The butterknife injector of DorrorixListFragment (its @InjectView fields and @OnClick handler), in the form of the
 * other injectors.
 */
public class DorrorixListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.fragment.DorrorixListFragment target, Object source) {
    View view;
    // Each lookup fails with the quoted description if source has no view with that id.
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = (PtrFrameLayout) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.emptyBackground, "field 'emptyBackground'");
    target.emptyBackground = view;
    view = finder.findRequiredView(source, R.id.makeDorrorixButton, "method 'onMakeDorrorixClick'");
    // The debouncing listener drops a click that follows another too closely, so a fast double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMakeDorrorixClick();
      }
    });
  }

  /**
   * Only the fields are nulled; the button's click listener stays attached.
   */
  public static void reset(im.xingzhe.fragment.DorrorixListFragment target) {
    target.refreshView = null;
    target.listView = null;
    target.emptyBackground = null;
  }
}
