/*
 * Holds two views of the activity_xlink_setting_manage layout, a FrameLayout and a plain View, as
 * final fields, and offers static factories to create the binding. The inflate and bind overloads
 * without a component fetch DataBindingUtil's default component and forward to the deprecated
 * overloads, which pass the layout id to ViewDataBinding. Callers then use the returned object's
 * fields instead of looking the views up again.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the activity_xlink_setting_manage layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXlinkSettingManageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout flSave;

  @NonNull
  public final android.view.View viewDot;

  /**
   * The concrete subclass calls this with the views it found by id, flSave first and viewDot
   * second.
   */
  protected ActivityXlinkSettingManageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout flSave, android.view.View viewDot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flSave = flSave;
    this.viewDot = viewDot;
  }

  @NonNull
  public static ActivityXlinkSettingManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Equivalent to the four-argument form called with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXlinkSettingManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the inflated view is added to root; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<ActivityXlinkSettingManageBinding>inflateInternal(inflater, R.layout.activity_xlink_setting_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXlinkSettingManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXlinkSettingManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityXlinkSettingManageBinding>inflateInternal(inflater, R.layout.activity_xlink_setting_manage, null, false, component);
  }

  public static ActivityXlinkSettingManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXlinkSettingManageBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns the binding for this layout id, and the cast assumes the view
    // came from activity_xlink_setting_manage.
    return (ActivityXlinkSettingManageBinding)bind(component, view, R.layout.activity_xlink_setting_manage);
  }
}
