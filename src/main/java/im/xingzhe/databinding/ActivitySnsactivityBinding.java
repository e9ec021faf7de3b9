/*
 * Declares the binding type for the activity_snsactivity layout, exposing its FrameLayout
 * container as a public field and declaring no variables. The inflate and bind overloads all
 * resolve through ViewDataBinding with that layout id. The overloads without a component fall back
 * to DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class ActivitySnsactivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  protected ActivitySnsactivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  @NonNull
  public static ActivitySnsactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySnsactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<ActivitySnsactivityBinding>inflateInternal(inflater, R.layout.activity_snsactivity, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySnsactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySnsactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySnsactivityBinding>inflateInternal(inflater, R.layout.activity_snsactivity, null, false, component);
  }

  public static ActivitySnsactivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySnsactivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_snsactivity.
    return (ActivitySnsactivityBinding)bind(component, view, R.layout.activity_snsactivity);
  }
}
