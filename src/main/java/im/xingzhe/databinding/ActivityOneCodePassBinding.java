/*
 * Binds the activity_one_code_pass layout, exposing two buttons, an image, title, content and tips
 * text, and two LinearLayout containers as final fields. The short factories fetch
 * DataBindingUtil's default component and forward to the deprecated overloads. Those inflate or
 * bind R.layout.activity_one_code_pass through ViewDataBinding and cast the result to this
 * abstract type.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class ActivityOneCodePassBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSelectDevice;

  @NonNull
  public final Button btnUpdateApp;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout unsupportedDeviceActions;

  /**
   * Stores each view once. Parameters run in alphabetical field order, and main and
   * unsupportedDeviceActions are both LinearLayout, so swapping them would compile but cross the
   * two fields.
   */
  protected ActivityOneCodePassBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSelectDevice, Button btnUpdateApp, ImageView img, LinearLayout main,
      TextView tvContent, TextView tvTips, TextView tvTitle, LinearLayout unsupportedDeviceActions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSelectDevice = btnSelectDevice;
    this.btnUpdateApp = btnUpdateApp;
    this.img = img;
    this.main = main;
    this.tvContent = tvContent;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.unsupportedDeviceActions = unsupportedDeviceActions;
  }

  @NonNull
  public static ActivityOneCodePassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityOneCodePassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflate: with no parent, the root has no container layout params until it is added
    // somewhere.
    return (ActivityOneCodePassBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_one_code_pass, null, false, component);
  }

  @NonNull
  public static ActivityOneCodePassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityOneCodePassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityOneCodePassBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_one_code_pass, root, attachToRoot, component);
  }

  public static ActivityOneCodePassBinding bind(@NonNull View view) {
    // Attaches to a view tree already inflated from activity_one_code_pass.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityOneCodePassBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing the component explicitly overrides the default one. The cast assumes the view
    // matches this layout.
    return (ActivityOneCodePassBinding)bind(component, view, R.layout.activity_one_code_pass);
  }
}
