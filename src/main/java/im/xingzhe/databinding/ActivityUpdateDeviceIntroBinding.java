/*
 * Holds references to the eleven views of activity_update_device_intro: a test-firmware
 * FrameLayout, three LinearLayout panels and seven TextViews. It declares no bindable variables,
 * so callers change these views directly. The static inflate and bind overloads all target that
 * layout, and those without a component argument use DataBindingUtil.getDefaultComponent(). A
 * subclass provides the view instances through the protected constructor.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class ActivityUpdateDeviceIntroBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flTestFirmware;

  @NonNull
  public final LinearLayout llPanelFirmware;

  @NonNull
  public final LinearLayout llPanelLoadFailed;

  @NonNull
  public final LinearLayout llPanelNoNeedUpdate;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvActionTest;

  @NonNull
  public final TextView tvDeviceInfo;

  @NonNull
  public final TextView tvFirmWareDesc;

  @NonNull
  public final TextView tvFirmWareName;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView txtBeta;

  protected ActivityUpdateDeviceIntroBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flTestFirmware, LinearLayout llPanelFirmware,
      LinearLayout llPanelLoadFailed, LinearLayout llPanelNoNeedUpdate, TextView tvAction,
      TextView tvActionTest, TextView tvDeviceInfo, TextView tvFirmWareDesc,
      TextView tvFirmWareName, TextView tvTips, TextView txtBeta) {
    // Each view argument is stored unchanged in its final field, so whatever the subclass passes,
    // null included, is what callers will see.
    super(_bindingComponent, _root, _localFieldCount);
    this.flTestFirmware = flTestFirmware;
    this.llPanelFirmware = llPanelFirmware;
    this.llPanelLoadFailed = llPanelLoadFailed;
    this.llPanelNoNeedUpdate = llPanelNoNeedUpdate;
    this.tvAction = tvAction;
    this.tvActionTest = tvActionTest;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvFirmWareDesc = tvFirmWareDesc;
    this.tvFirmWareName = tvFirmWareName;
    this.tvTips = tvTips;
    this.txtBeta = txtBeta;
  }

  @NonNull
  public static ActivityUpdateDeviceIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUpdateDeviceIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, attachToRoot is false and the returned root is not added to any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUpdateDeviceIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdateDeviceIntroBinding>inflateInternal(inflater, R.layout.activity_update_device_intro, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityUpdateDeviceIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight to inflateInternal together with the intro layout id.
    return ViewDataBinding.<ActivityUpdateDeviceIntroBinding>inflateInternal(inflater, R.layout.activity_update_device_intro, root, attachToRoot, component);
  }

  public static ActivityUpdateDeviceIntroBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpdateDeviceIntroBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from activity_update_device_intro.
    return (ActivityUpdateDeviceIntroBinding)bind(component, view, R.layout.activity_update_device_intro);
  }
}
