/*
 * Binds BluetoothDeviceActivity's views and click handlers by resource id. inject stores seven
 * views in the activity's fields, casting each one to its declared type. It also attaches
 * debounced click listeners to six views, each calling a method with no arguments: biciBikeView,
 * synchroniseView and four buttons that no field keeps. Every lookup uses findRequiredView, whose
 * description string names the field or method that a missing view was meant for. reset clears
 * only the seven field references and leaves the listeners in place.
 */
package im.xingzhe.activity.bluetooth;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class BluetoothDeviceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bluetooth.BluetoothDeviceActivity target, Object source) {
    View view;
    target.titleView = (TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.biciBikeView, "field 'biciBikeView' and method 'biciBikeClick'");
    target.biciBikeView = (LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.biciBikeClick();
        }
      });
    target.biciBikeTextView = (TextView) finder.findRequiredView(source, R.id.biciBikeTextView, "field 'biciBikeTextView'");
    target.cadenceView = (LinearLayout) finder.findRequiredView(source, R.id.cadenceView, "field 'cadenceView'");
    target.heartrateView = (LinearLayout) finder.findRequiredView(source, R.id.heartrateView, "field 'heartrateView'");
    view = finder.findRequiredView(source, R.id.synchroniseView, "field 'synchroniseView' and method 'synchroniseViewClick'");
    target.synchroniseView = (LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.synchroniseViewClick();
        }
      });
    target.filenameView = (EditText) finder.findRequiredView(source, R.id.filenameView, "field 'filenameView'");
    // Looked up only to attach its listener. No field holds this view, so reset has nothing to
    // clear for it, and the same goes for the next three buttons.
    view = finder.findRequiredView(source, R.id.biciTestView, "method 'biciCmdTest'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.biciCmdTest();
        }
      });
    view = finder.findRequiredView(source, R.id.getFileBtn, "method 'getFileBtnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.getFileBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.firmwareSoundBtn, "method 'firmwareSoundBtnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.firmwareSoundBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.firmwareNoSoundBtn, "method 'firmwareNoSoundBtnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.firmwareNoSoundBtnClick();
        }
      });
  }

  public static void reset(im.xingzhe.activity.bluetooth.BluetoothDeviceActivity target) {
    target.titleView = null;
    target.biciBikeView = null;
    target.biciBikeTextView = null;
    target.cadenceView = null;
    target.heartrateView = null;
    target.synchroniseView = null;
    target.filenameView = null;
  }
}
