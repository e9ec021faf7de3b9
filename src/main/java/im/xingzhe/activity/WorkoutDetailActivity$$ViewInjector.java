/*
 * Binds the tab strip and the view pager of the workout detail screen to WorkoutDetailActivity's
 * fields by id; the finder fails if either id is missing from the layout. reset sets both fields
 * back to null.
 */
package im.xingzhe.activity;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import im.xingzhe.R;
import im.xingzhe.lib.widget.ScrollTabStrip;

public class WorkoutDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WorkoutDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.workout_scrollTabStrip, "field 'scrollTabStrip'");
    target.scrollTabStrip = (ScrollTabStrip) view;
    view = finder.findRequiredView(source, R.id.workout_pager, "field 'pager'");
    target.pager = (ViewPager) view;
  }

  public static void reset(WorkoutDetailActivity target) {
    target.scrollTabStrip = null;
    target.pager = null;
  }
}
