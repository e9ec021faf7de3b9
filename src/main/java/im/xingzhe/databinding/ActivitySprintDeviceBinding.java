/*
 * Declares view handles and two bindable values, an action handler and a home view model, for the
 * sprint device screen, along with the inflate and bind entry points for that layout. The setters
 * are abstract, so a subclass decides how each value reaches the views. The getters only return
 * whatever the protected fields hold.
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
import im.xingzhe.activity.bluetooth.SprintActivity;
import im.xingzhe.databinding.sprint.SprintHomeViewModel;

public abstract class ActivitySprintDeviceBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout ctSprintActionItemMaps;

  @NonNull
  public final TextView ctSprintActionItemMapsRemainder;

  @NonNull
  public final LinearLayout ctSprintActionItemNavigation;

  @NonNull
  public final TextView ctSprintActionItemSettingsRemainder;

  /**
   * Typed as a nested type of the activity, so this binding depends on that activity class.
   */
  @Bindable
  protected SprintActivity.SprintActionHandler mActionHandler;

  @Bindable
  protected SprintHomeViewModel mViewModel;

  /**
   * Assigns the four views in parameter order; a subclass must pass them in exactly this order.
   */
  protected ActivitySprintDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout ctSprintActionItemMaps, TextView ctSprintActionItemMapsRemainder,
      LinearLayout ctSprintActionItemNavigation, TextView ctSprintActionItemSettingsRemainder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctSprintActionItemMaps = ctSprintActionItemMaps;
    this.ctSprintActionItemMapsRemainder = ctSprintActionItemMapsRemainder;
    this.ctSprintActionItemNavigation = ctSprintActionItemNavigation;
    this.ctSprintActionItemSettingsRemainder = ctSprintActionItemSettingsRemainder;
  }

  /**
   * getActionHandler reads mActionHandler, so an implementation must store the value there for the
   * getter to return it.
   */
  public abstract void setActionHandler(@Nullable SprintActivity.SprintActionHandler actionHandler);

  @Nullable
  public SprintActivity.SprintActionHandler getActionHandler() {
    return mActionHandler;
  }

  /**
   * Likewise, getViewModel only sees the value if the implementation stores it in mViewModel.
   */
  public abstract void setViewModel(@Nullable SprintHomeViewModel viewModel);

  @Nullable
  public SprintHomeViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the inflated view is not
   * added to it.
   */
  @NonNull
  public static ActivitySprintDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySprintDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the root gets no container layout parameters.
   */
  @Deprecated
  @NonNull
  public static ActivitySprintDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySprintDeviceBinding>inflateInternal(inflater, R.layout.activity_sprint_device, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySprintDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySprintDeviceBinding>inflateInternal(inflater, R.layout.activity_sprint_device, root, attachToRoot, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static ActivitySprintDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only if the view came from this layout.
   */
  @Deprecated
  public static ActivitySprintDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySprintDeviceBinding)bind(component, view, R.layout.activity_sprint_device);
  }
}
