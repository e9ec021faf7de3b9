/*
 * Binds six views of BiciInfoActivity by resource id and wires three of them to the activity's
 * handlers. inject looks up each view through the ButterKnife Finder, casts it to the field's type
 * and stores it on the target. It then attaches listeners: debounced clicks on the settings button
 * and the sync view call onClick and synchroniseViewClick, and the lock switch passes only its new
 * checked state to onChecked. reset nulls the same six fields and leaves the listeners on the
 * views in place.
 */
package im.xingzhe.activity.bluetooth;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;

import im.xingzhe.R;
import im.xingzhe.view.BluetoothStatusView;
import im.xingzhe.view.IntensityProgressBar;

public class BiciInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bluetooth.BiciInfoActivity target, Object source) {
    View view;
    // The description string names the field and method, so findRequiredView can report which
    // binding failed when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.settingBtn, "field 'mBtnSetting' and method 'onClick'");
    target.mBtnSetting = (TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    target.mMapView = (MapView) finder.findRequiredView(source, R.id.mapView, "field 'mMapView'");
    target.mBleStatusView = (BluetoothStatusView) finder.findRequiredView(source, R.id.bluetooth_status_view, "field 'mBleStatusView'");
    view = finder.findRequiredView(source, R.id.lock_switch, "field 'mLockStatusView' and method 'onChecked'");
    target.mLockStatusView = (Switch) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton button,
          boolean checked
        ) {
          target.onChecked(checked);
        }
      });
    target.mBatteryProgressBar = (IntensityProgressBar) finder.findRequiredView(source, R.id.battery_progress_bar, "field 'mBatteryProgressBar'");
    view = finder.findRequiredView(source, R.id.synchroniseView, "field 'mSynchroniseView' and method 'synchroniseViewClick'");
    target.mSynchroniseView = (RelativeLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.synchroniseViewClick();
        }
      });
  }

  public static void reset(im.xingzhe.activity.bluetooth.BiciInfoActivity target) {
    target.mBtnSetting = null;
    target.mMapView = null;
    target.mBleStatusView = null;
    target.mLockStatusView = null;
    target.mBatteryProgressBar = null;
    target.mSynchroniseView = null;
  }
}
