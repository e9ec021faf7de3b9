/*
 * Declares the one id'd view of the activity_sprint_paging_watchface layout, a RecyclerView, and
 * static methods that create or look up this binding for that layout. Each inflate or bind without
 * a component fills in DataBindingUtil.getDefaultComponent() and forwards to a deprecated
 * overload. That overload calls inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_sprint_paging_watchface.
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
 * Binding of the activity_sprint_paging_watchface layout, as the data-binding compiler writes it: the views with an id that
 * the code uses.
 */
public abstract class ActivitySprintPagingWatchfaceBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView listView;

  /**
   * Receives the list already cast by the concrete binding and keeps it in the final field.
   */
  protected ActivitySprintPagingWatchfaceBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView listView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
  }

  @NonNull
  public static ActivitySprintPagingWatchfaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySprintPagingWatchfaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal attaches the inflated root to root only when attachToRoot is true.
    return ViewDataBinding.<ActivitySprintPagingWatchfaceBinding>inflateInternal(inflater, R.layout.activity_sprint_paging_watchface, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySprintPagingWatchfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySprintPagingWatchfaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attaching, so the caller must add the returned root itself.
    return ViewDataBinding.<ActivitySprintPagingWatchfaceBinding>inflateInternal(inflater, R.layout.activity_sprint_paging_watchface, null, false, component);
  }

  public static ActivitySprintPagingWatchfaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySprintPagingWatchfaceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding found for that layout being of this type.
    return (ActivitySprintPagingWatchfaceBinding)bind(component, view, R.layout.activity_sprint_paging_watchface);
  }
}
