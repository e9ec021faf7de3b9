/*
 * Gives typed access to the sprint settings layout: a pull-to-refresh container, two clickable
 * rows for firmware upgrade and reset, and text views for the firmware version and the language.
 * It carries two bindable variables. An SprintSettingsActions handler receives clicks, and a
 * SprintSettingsViewModel supplies the shown values; both setters are left to a subclass that
 * stores them and schedules rebinding. All inflate and bind overloads reach ViewDataBinding with
 * R.layout.fragment_sprint_settings, and the shorter ones supply
 * DataBindingUtil.getDefaultComponent().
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

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.SprintSettingsViewModel;
import im.xingzhe.databinding.sprint.SprintSettingsActions;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class FragmentSprintSettingsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout ctSprintActionUpgradeFirmware;

  @NonNull
  public final LinearLayout ctSprintSettingsReset;

  /**
   * Root view of the layout (bindings[0] in the subclass), a PtrFrameLayout from the in.srain.cube
   * library.
   */
  @NonNull
  public final PtrFrameLayout refreshLayout;

  @NonNull
  public final TextView tvFirmwareVersion;

  @NonNull
  public final TextView tvSprintSettingsLanguage;

  /**
   * Handler that row clicks are sent to; the subclass reads it at click time, so it may be set or
   * swapped after the views are bound.
   */
  @Bindable
  protected SprintSettingsActions mActionHandler;

  /**
   * Source of every shown string and of the upgrade row's visibility; the subclass observes it for
   * property changes.
   */
  @Bindable
  protected SprintSettingsViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks; the subclass passes 1,
   * for the view model.
   */
  protected FragmentSprintSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout ctSprintActionUpgradeFirmware,
      LinearLayout ctSprintSettingsReset, PtrFrameLayout refreshLayout,
      TextView tvFirmwareVersion, TextView tvSprintSettingsLanguage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctSprintActionUpgradeFirmware = ctSprintActionUpgradeFirmware;
    this.ctSprintSettingsReset = ctSprintSettingsReset;
    this.refreshLayout = refreshLayout;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvSprintSettingsLanguage = tvSprintSettingsLanguage;
  }

  public abstract void setActionHandler(@Nullable SprintSettingsActions actionHandler);

  @Nullable
  public SprintSettingsActions getActionHandler() {
    return mActionHandler;
  }

  public abstract void setViewModel(@Nullable SprintSettingsViewModel viewModel);

  @Nullable
  public SprintSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSprintSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses a null parent and never attaches, so the caller must add the returned root to its
   * hierarchy.
   */
  @NonNull
  public static FragmentSprintSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSprintSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSprintSettingsBinding>inflateInternal(inflater, R.layout.fragment_sprint_settings, null, false, component);
  }

  /**
   * All non-component inflate overloads end here, passing root and attachToRoot unchanged to
   * inflateInternal.
   */
  @Deprecated
  @NonNull
  public static FragmentSprintSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSprintSettingsBinding>inflateInternal(inflater, R.layout.fragment_sprint_settings, root, attachToRoot, component);
  }

  /**
   * Casts the binding that ViewDataBinding.bind returns for view and the fragment_sprint_settings
   * layout id.
   */
  @Deprecated
  public static FragmentSprintSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSprintSettingsBinding)bind(component, view, R.layout.fragment_sprint_settings);
  }

  public static FragmentSprintSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
