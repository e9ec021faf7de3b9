/*
 * Connects the start position chooser's views to its fields and two of its buttons to its
 * handlers. inject looks up each view by id through the ButterKnife finder, casts it to the
 * field's type and gives the confirm and search buttons debouncing click listeners that call the
 * activity. reset nulls the four view fields again, so the activity stops holding the views.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

/**
 * Binds the start position chooser's @InjectView fields and @OnClick methods, in the form of the
 * other injectors of this package.
 */
public class DorrorixPositionChooseActivity$$ViewInjector {
  /**
   * Every lookup is required: if the layout lacks one of these ids, the finder throws with the
   * quoted field or method name in its message, rather than leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final DorrorixPositionChooseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.centerLocationIcon, "field 'centerLocationIcon'");
    target.centerLocationIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.addressView, "field 'addressView'");
    target.addressView = (TextView) view;
    view = finder.findRequiredView(source, R.id.searchText, "field 'searchText'");
    target.searchText = (EditText) view;
    view = finder.findRequiredView(source, R.id.confirmBtn, "method 'onClickConfirmBtn'");
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap runs onClickConfirmBtn once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickConfirmBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.searchBtn, "method 'onSearchClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onSearchClick();
        }
      });
  }

  /**
   * Only the view fields are cleared here; the click listeners stay on the button views
   * themselves.
   */
  public static void reset(DorrorixPositionChooseActivity target) {
    target.mapView = null;
    target.centerLocationIcon = null;
    target.addressView = null;
    target.searchText = null;
  }
}
