/*
 * Binds CommonCityChooseActivity's five view fields and its confirm-button click to views found
 * through a ButterKnife Finder, and clears those fields on reset. inject must run after the layout
 * is set, because each lookup is required and fails when its id is absent. The quoted field or
 * method name is only used to describe a failed lookup.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class CommonCityChooseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.CommonCityChooseActivity target, Object source) {
    target.titleView = (TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.provinceText = (TextView) finder.findRequiredView(source, R.id.provinceText, "field 'provinceText'");
    target.provinceSpinner = (Spinner) finder.findRequiredView(source, R.id.provinceSpinner, "field 'provinceSpinner'");
    target.cityText = (TextView) finder.findRequiredView(source, R.id.cityText, "field 'cityText'");
    target.citySpinner = (Spinner) finder.findRequiredView(source, R.id.citySpinner, "field 'citySpinner'");
    View view;
    view = finder.findRequiredView(source, R.id.confirmBtn, "method 'confirmClick'");
    // DebouncingOnClickListener drops rapid repeat clicks, so confirmClick is not fired twice in
    // quick succession.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.confirmClick();
        }
      });
  }

  /**
   * Nulls only the five field references; the click listener set in inject stays on the button.
   */
  public static void reset(im.xingzhe.activity.CommonCityChooseActivity target) {
    target.titleView = null;
    target.provinceText = null;
    target.provinceSpinner = null;
    target.cityText = null;
    target.citySpinner = null;
  }
}
