/*
 * Binding for the Sprint firmware update layout. It holds the donut progress view, two rows and
 * four text views, plus a bindable view model and action handler whose setters a concrete subclass
 * supplies. The static inflate overloads inflate activity_sprint_firmware_update with or without a
 * parent, and the bind overloads wrap a view already inflated from that layout. The overloads
 * without a component argument pass the default binding component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.lzyzsd.circleprogress.DonutProgress;

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.SprintFirmwareUpdateModel;
import im.xingzhe.databinding.sprint.UpgradeController;

public abstract class ActivitySprintFirmwareUpdateBinding extends ViewDataBinding {
  @NonNull
  public final DonutProgress donutProgress;

  @NonNull
  public final LinearLayout firmwareRow;

  @NonNull
  public final LinearLayout hardwareRow;

  @NonNull
  public final TextView firmwareVersionText;

  @NonNull
  public final TextView hardwareVersionText;

  @NonNull
  public final TextView modelText;

  @NonNull
  public final TextView serialNumberText;

  @Bindable
  protected SprintFirmwareUpdateModel mViewModel;

  @Bindable
  protected UpgradeController mActionHandler;

  /**
   * The views arrive as arguments in a fixed order: llGParam1 becomes firmwareRow and llGParam2
   * becomes hardwareRow, so swapping the arguments swaps which row each field refers to.
   */
  protected ActivitySprintFirmwareUpdateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DonutProgress donutProgress, LinearLayout llGParam1,
      LinearLayout llGParam2, TextView txtFirmwareVersion, TextView txtHardwareVersion,
      TextView txtModel, TextView txtSn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.donutProgress = donutProgress;
    this.firmwareRow = llGParam1;
    this.hardwareRow = llGParam2;
    this.firmwareVersionText = txtFirmwareVersion;
    this.hardwareVersionText = txtHardwareVersion;
    this.modelText = txtModel;
    this.serialNumberText = txtSn;
  }

  public abstract void setViewModel(
      @Nullable SprintFirmwareUpdateModel viewModel);

  @Nullable
  public SprintFirmwareUpdateModel getViewModel() {
    // Returns whatever was last stored, which is null until a model is set.
    return mViewModel;
  }

  public abstract void setActionHandler(@Nullable UpgradeController actionHandler);

  @Nullable
  public UpgradeController getActionHandler() {
    return mActionHandler;
  }

  @NonNull
  public static ActivitySprintFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySprintFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySprintFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned root has no layout parent.
    return ViewDataBinding.<ActivitySprintFirmwareUpdateBinding>inflateInternal(inflater, R.layout.activity_sprint_firmware_update, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySprintFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySprintFirmwareUpdateBinding>inflateInternal(inflater, R.layout.activity_sprint_firmware_update, root, attachToRoot, component);
  }

  public static ActivitySprintFirmwareUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySprintFirmwareUpdateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view of this layout under the given component. The one-argument form
    // passes the default component.
    return (ActivitySprintFirmwareUpdateBinding)bind(component, view, R.layout.activity_sprint_firmware_update);
  }
}
