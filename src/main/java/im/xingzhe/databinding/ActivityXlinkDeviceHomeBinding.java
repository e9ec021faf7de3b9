/*
 * Typed access to the device home layout, whose only exposed view is a FrameLayout container. The
 * overloads without a component fill in DataBindingUtil's default component and delegate to the
 * overloads that take one. Those inflate or bind using R.layout.activity_xlink_device_home, and
 * the subclass that maps the view tree passes the container into the protected constructor.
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

public abstract class ActivityXlinkDeviceHomeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Only subclasses call this, after finding the container in the inflated tree; _localFieldCount
   * is the number of observed fields the subclass tracks.
   */
  protected ActivityXlinkDeviceHomeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public static ActivityXlinkDeviceHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityXlinkDeviceHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityXlinkDeviceHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityXlinkDeviceHomeBinding>inflateInternal(inflater, R.layout.activity_xlink_device_home, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityXlinkDeviceHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the layout's own root becomes the binding root
    // and no parent layout params are applied.
    return ViewDataBinding.<ActivityXlinkDeviceHomeBinding>inflateInternal(inflater, R.layout.activity_xlink_device_home, null, false, component);
  }

  public static ActivityXlinkDeviceHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXlinkDeviceHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of this layout; the cast assumes the binding found for it is
    // of this type.
    return (ActivityXlinkDeviceHomeBinding)bind(component, view, R.layout.activity_xlink_device_home);
  }
}
