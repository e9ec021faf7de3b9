/*
 * Binds CouponsActivity's views through the ButterKnife finder. Each required view is looked up by
 * id in the source and stored into the activity's package-visible fields. Clickable views get a
 * debouncing listener that calls the matching handler on the activity. reset drops the stored
 * field references again.
 */
package im.xingzhe.activity.more;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class CouponsActivity$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent from source, so the layout must contain all six
   * ids. The description string only names the field or method for that error message.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.more.CouponsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.total_credits, "field 'mTotalCreditsView'");
    target.mTotalCreditsView = (TextView) view;
    view = finder.findRequiredView(source, R.id.commonView, "field 'mCommonView' and method 'onChatClick'");
    target.mCommonView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onChatClick();
        }
      });
    view = finder.findRequiredView(source, R.id.myView, "field 'mMyView' and method 'onMessageClick'");
    target.mMyView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMessageClick();
        }
      });
    // Declared as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.newFlag, "field 'mNewFlagView'");
    target.mNewFlagView = view;
    // The shop layout and the help view only get click handlers and are not stored in any field,
    // so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.xingzhe_shop_layout, "method 'onShopClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onShopClick();
        }
      });
    view = finder.findRequiredView(source, R.id.helpView, "method 'onHelpClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onHelpClick();
        }
      });
  }

  /**
   * Clears only the four field references; the click listeners set in inject stay attached to
   * their views.
   */
  public static void reset(im.xingzhe.activity.more.CouponsActivity target) {
    target.mTotalCreditsView = null;
    target.mCommonView = null;
    target.mMyView = null;
    target.mNewFlagView = null;
  }
}
