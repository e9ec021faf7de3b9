/*
 * Looks up each required view in source by id, casts it and stores it in the matching field of the
 * target fragment, and hooks the back button to topMenuClick. reset nulls the same six fields so
 * the fragment drops its view references.
 */
package im.xingzhe.mvp.view.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MemberListFragment$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent, using the description string to name the field,
   * so every field is set once this returns.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.mvp.view.fragment.MemberListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (PtrFrameLayout) view;
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn'");
    target.nextBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'topMenuClick'");
    target.backBtn = view;
    // DebouncingOnClickListener ignores a click that arrives right after an earlier one, so a
    // double tap does not call topMenuClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.topMenuClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nextText, "field 'nextText'");
    target.nextText = (TextView) view;
  }

  public static void reset(im.xingzhe.mvp.view.fragment.MemberListFragment target) {
    target.titleView = null;
    target.listView = null;
    target.refreshLayout = null;
    target.nextBtn = null;
    target.backBtn = null;
    target.nextText = null;
  }
}
