/*
 * Typed binding for a layout with two views that have ids: flSave, a FrameLayout, and viewDot, a
 * plain View. The concrete subclass pulls both out of the mapped view tree and passes them to the
 * protected constructor. The static inflate overloads create the views and the binding together,
 * while the bind overloads attach to a view that already exists. Any overload without a component
 * uses DataBindingUtil's default one and forwards to its deprecated twin.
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
 * Binding of the activity_xoss_device_sgsetting_entry layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityXossDeviceSgsettingEntryBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout flSave;

  @NonNull
  public final android.view.View viewDot;

  protected ActivityXossDeviceSgsettingEntryBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout flSave, android.view.View viewDot) {
    // The view fields are set right after the base constructor, so they are not usable inside it.
    super(_bindingComponent, _root, _localFieldCount);
    this.flSave = flSave;
    this.viewDot = viewDot;
  }

  @NonNull
  public static ActivityXossDeviceSgsettingEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With root null, attachToRoot has no effect because there is no parent to attach to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossDeviceSgsettingEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityXossDeviceSgsettingEntryBinding>inflateInternal(inflater, R.layout.activity_xoss_device_sgsetting_entry, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityXossDeviceSgsettingEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityXossDeviceSgsettingEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller adds the root to a container.
    return ViewDataBinding.<ActivityXossDeviceSgsettingEntryBinding>inflateInternal(inflater, R.layout.activity_xoss_device_sgsetting_entry, null, false, component);
  }

  public static ActivityXossDeviceSgsettingEntryBinding bind(@NonNull View view) {
    // Works only on a root view inflated from this layout, since the result is cast below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXossDeviceSgsettingEntryBinding bind(@NonNull View view, @Nullable Object component) {
    // Relies on the layout id to pick the binding class; the cast narrows that binding to this
    // type.
    return (ActivityXossDeviceSgsettingEntryBinding)bind(component, view, R.layout.activity_xoss_device_sgsetting_entry);
  }
}
