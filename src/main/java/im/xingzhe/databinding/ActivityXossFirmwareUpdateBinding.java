/*
 * Holds the view handles of the firmware update screen and the static ways to get one. inflate
 * builds the activity_xoss_firmware_update layout, and bind attaches to a view that is already
 * inflated. Each view is passed in once through the constructor and kept in a public final field,
 * so callers reach the buttons, layouts and text views directly. The class holds no bindable
 * variables. ActivityXossFirmwareUpdateBindingImpl in this document supplies the views from its
 * own slot array.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.lzyzsd.circleprogress.DonutProgress;

import im.xingzhe.R;

public abstract class ActivityXossFirmwareUpdateBinding extends ViewDataBinding {
  @NonNull
  public final Button checkVersionButton;

  @NonNull
  public final Button finishUpdateButton;

  @NonNull
  public final Button updateButton;

  /**
   * Ring progress view from the circleprogress library. It is held like the plain views, and
   * nothing in this class updates it.
   */
  @NonNull
  public final DonutProgress donutProgress;

  @NonNull
  public final LinearLayout beforeUpdateLayout;

  @NonNull
  public final LinearLayout checkAgainLayout;

  @NonNull
  public final LinearLayout gParam1Layout;

  @NonNull
  public final LinearLayout gParam2Layout;

  @NonNull
  public final LinearLayout noUpdateLayout;

  @NonNull
  public final LinearLayout updateInfoLayout;

  @NonNull
  public final LinearLayout updateSuccessLayout;

  @NonNull
  public final LinearLayout updatingLayout;

  @NonNull
  public final TextView deviceNameText;

  @NonNull
  public final TextView firmwareVersionText;

  @NonNull
  public final TextView hardwareVersionText;

  @NonNull
  public final TextView modelText;

  @NonNull
  public final TextView newFirmTitleText;

  @NonNull
  public final TextView snText;

  @NonNull
  public final TextView updatingDescText;

  @NonNull
  public final TextView versionDescText;

  /**
   * Takes the views in a fixed parameter order, which the subclass must match when it casts its
   * slot array. A swapped argument of the same type, such as two TextViews, would compile and bind
   * the wrong view.
   */
  protected ActivityXossFirmwareUpdateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button checkVersionButton, Button finishUpdateButton,
      Button updateButton, DonutProgress donutProgress, LinearLayout beforeUpdateLayout,
      LinearLayout checkAgainLayout, LinearLayout gParam1Layout, LinearLayout gParam2Layout,
      LinearLayout noUpdateLayout, LinearLayout updateInfoLayout, LinearLayout updateSuccessLayout,
      LinearLayout updatingLayout, TextView deviceNameText, TextView firmwareVersionText,
      TextView hardwareVersionText, TextView modelText, TextView newFirmTitleText, TextView snText,
      TextView updatingDescText, TextView versionDescText) {
    // _localFieldCount is the number of observable fields the subclass tracks.
    // ActivityXossFirmwareUpdateBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.checkVersionButton = checkVersionButton;
    this.finishUpdateButton = finishUpdateButton;
    this.updateButton = updateButton;
    this.donutProgress = donutProgress;
    this.beforeUpdateLayout = beforeUpdateLayout;
    this.checkAgainLayout = checkAgainLayout;
    this.gParam1Layout = gParam1Layout;
    this.gParam2Layout = gParam2Layout;
    this.noUpdateLayout = noUpdateLayout;
    this.updateInfoLayout = updateInfoLayout;
    this.updateSuccessLayout = updateSuccessLayout;
    this.updatingLayout = updatingLayout;
    this.deviceNameText = deviceNameText;
    this.firmwareVersionText = firmwareVersionText;
    this.hardwareVersionText = hardwareVersionText;
    this.modelText = modelText;
    this.newFirmTitleText = newFirmTitleText;
    this.snText = snText;
    this.updatingDescText = updatingDescText;
    this.versionDescText = versionDescText;
  }

  @NonNull
  public static ActivityXossFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, which is null unless one
    // was registered through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityXossFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout is not attached and no parent layout params are
    // applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityXossFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityXossFirmwareUpdateBinding>inflateInternal(inflater, R.layout.activity_xoss_firmware_update, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityXossFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_xoss_firmware_update and returns its binding. With attachToRoot
    // true, the view is added to root.
    return ViewDataBinding.<ActivityXossFirmwareUpdateBinding>inflateInternal(inflater, R.layout.activity_xoss_firmware_update, root, attachToRoot, component);
  }

  public static ActivityXossFirmwareUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXossFirmwareUpdateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for this layout id on an existing view and casts it to this type.
    return (ActivityXossFirmwareUpdateBinding)bind(component, view, R.layout.activity_xoss_firmware_update);
  }
}
