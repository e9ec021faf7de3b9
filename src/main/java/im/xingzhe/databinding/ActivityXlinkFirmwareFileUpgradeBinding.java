/*
 * Typed access to the firmware file upgrade layout, exposing eleven views: a DonutProgress, an
 * image, two LinearLayout panels and seven TextViews. Each field is final and is set once through
 * the protected constructor by the subclass that maps the inflated tree. The static overloads
 * without a component supply DataBindingUtil's default one and delegate to the overloads that take
 * it, which inflate or bind with R.layout.activity_xlink_firmware_file_upgrade.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.lzyzsd.circleprogress.DonutProgress;

import im.xingzhe.R;

public abstract class ActivityXlinkFirmwareFileUpgradeBinding extends ViewDataBinding {
  /**
   * This binding sets no text, progress or visibility on any of these views; callers drive them
   * directly through the fields.
   */
  @NonNull
  public final DonutProgress donutProgress;

  @NonNull
  public final ImageView imgSuccess;

  @NonNull
  public final LinearLayout llPanelProcess;

  @NonNull
  public final LinearLayout llUploadFailed;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvDeviceInfo;

  @NonNull
  public final TextView tvFailedMessage;

  @NonNull
  public final TextView tvFailureNotice;

  @NonNull
  public final TextView tvFirmwareName;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvState;

  /**
   * Parameters follow the alphabetical field order, not the layout's order. A subclass must pass
   * each view in exactly this sequence, or the wrong view lands in a field of the same type, such
   * as tvOk receiving the state text view.
   */
  protected ActivityXlinkFirmwareFileUpgradeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DonutProgress donutProgress, ImageView imgSuccess,
      LinearLayout llPanelProcess, LinearLayout llUploadFailed, TextView tvClose,
      TextView tvDeviceInfo, TextView tvFailedMessage, TextView tvFailureNotice,
      TextView tvFirmwareName, TextView tvOk, TextView tvState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.donutProgress = donutProgress;
    this.imgSuccess = imgSuccess;
    this.llPanelProcess = llPanelProcess;
    this.llUploadFailed = llUploadFailed;
    this.tvClose = tvClose;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvFailedMessage = tvFailedMessage;
    this.tvFailureNotice = tvFailureNotice;
    this.tvFirmwareName = tvFirmwareName;
    this.tvOk = tvOk;
    this.tvState = tvState;
  }

  @NonNull
  public static ActivityXlinkFirmwareFileUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityXlinkFirmwareFileUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityXlinkFirmwareFileUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityXlinkFirmwareFileUpgradeBinding>inflateInternal(inflater, R.layout.activity_xlink_firmware_file_upgrade, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityXlinkFirmwareFileUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the layout's own root is returned unattached and no
    // parent layout params are applied.
    return ViewDataBinding.<ActivityXlinkFirmwareFileUpgradeBinding>inflateInternal(inflater, R.layout.activity_xlink_firmware_file_upgrade, null, false, component);
  }

  public static ActivityXlinkFirmwareFileUpgradeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXlinkFirmwareFileUpgradeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view is expected to be this layout's root; the cast assumes the binding found for it is of
    // this type.
    return (ActivityXlinkFirmwareFileUpgradeBinding)bind(component, view, R.layout.activity_xlink_firmware_file_upgrade);
  }
}
