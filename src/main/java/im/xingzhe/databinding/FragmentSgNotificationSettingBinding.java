/*
 * Declares the typed binding for the notification-setting layout: four public view fields plus
 * static bind and inflate factories. Each factory ends in the superclass's bind or inflateInternal
 * with R.layout.fragment_sg_notification_setting and casts the result. The overloads without a
 * component fill in DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;

/**
 * The class is abstract, so a subclass locates the views and passes them in, and the final fields
 * then stay fixed for the binding's lifetime.
 */
public abstract class FragmentSgNotificationSettingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dataContainer;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final SwitchMaterial swCall;

  @NonNull
  public final SwitchMaterial swMsg;

  /**
   * Receives the already located views from the subclass; the local field count goes straight to
   * ViewDataBinding.
   */
  protected FragmentSgNotificationSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout dataContainer, SwipeRefreshLayout refreshLayout,
      SwitchMaterial swCall, SwitchMaterial swMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataContainer = dataContainer;
    this.refreshLayout = refreshLayout;
    this.swCall = swCall;
    this.swMsg = swMsg;
  }

  /**
   * Binds an existing view tree using the default component.
   */
  public static FragmentSgNotificationSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSgNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot works as in LayoutInflater: when it is true, the inflated tree is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSgNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSgNotificationSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentSgNotificationSettingBinding)bind(component, view, R.layout.fragment_sg_notification_setting);
  }

  @Deprecated
  @NonNull
  public static FragmentSgNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentSgNotificationSettingBinding)inflateInternal(inflater, R.layout.fragment_sg_notification_setting, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentSgNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the new tree stays detached and gets no layout params
    // from a parent.
    return (FragmentSgNotificationSettingBinding)inflateInternal(inflater, R.layout.fragment_sg_notification_setting, null, false, component);
  }
}
