/*
 * Fills ten view fields of the edit activity from source and makes the view with id delete call
 * the activity's onDeleteBikePlace when clicked. The delete view is not kept in a field, so reset
 * clears only the ten bound fields. The click listener stays attached to that view.
 */
package im.xingzhe.activity.bike;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class BikePlaceNoAuthenticationEditActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bike.BikePlaceNoAuthenticationEditActivity target, Object source) {
    target.toolbarTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.etCarPlaceTitle = (EditText) finder.findRequiredView(source, R.id.et_car_place_title, "field 'etCarPlaceTitle'");
    target.carPlacePlateTitle = (LinearLayout) finder.findRequiredView(source, R.id.car_place_plate_title, "field 'carPlacePlateTitle'");
    target.line = (TextView) finder.findRequiredView(source, R.id.line, "field 'line'");
    target.etCarPlaceDesc = (EditText) finder.findRequiredView(source, R.id.et_car_place_desc, "field 'etCarPlaceDesc'");
    target.carPlacePlateDesc = (LinearLayout) finder.findRequiredView(source, R.id.car_place_plate_desc, "field 'carPlacePlateDesc'");
    target.tvCarPlaceChooseAddress = (TextView) finder.findRequiredView(source, R.id.tv_car_place_choose_address, "field 'tvCarPlaceChooseAddress'");
    target.carPlacePlateLocation = (RelativeLayout) finder.findRequiredView(source, R.id.car_place_plate_location, "field 'carPlacePlateLocation'");
    target.submitEdit = (Button) finder.findRequiredView(source, R.id.submitEdit, "field 'submitEdit'");
    View view;
    // The description says method rather than field because this lookup exists only to attach the
    // listener. A missing delete id still fails the whole injection, just as a missing field view
    // would.
    view = finder.findRequiredView(source, R.id.delete, "method 'onDeleteBikePlace'");
    // DebouncingOnClickListener forwards a click to doClick and ignores further clicks that arrive
    // in quick succession, so a double tap does not start two deletes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        // The anonymous listener captures target, which is why that parameter is final; the
        // clicked view p0 is not used.
        target.onDeleteBikePlace();
      }
    });
  }

  public static void reset(im.xingzhe.activity.bike.BikePlaceNoAuthenticationEditActivity target) {
    target.toolbarTitle = null;
    target.toolbar = null;
    target.etCarPlaceTitle = null;
    target.carPlacePlateTitle = null;
    target.line = null;
    target.etCarPlaceDesc = null;
    target.carPlacePlateDesc = null;
    target.tvCarPlaceChooseAddress = null;
    target.carPlacePlateLocation = null;
    target.submitEdit = null;
  }
}
