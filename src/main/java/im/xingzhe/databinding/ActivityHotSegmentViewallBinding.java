/*
 * Typed handle for the activity_hot_segment_viewall layout: it keeps references to a no-network
 * view, a RecyclerView and a SwipeRefreshLayout, and offers inflate and bind factories that all
 * end in ViewDataBinding with that layout id. It declares no bindable values, so callers use it
 * only to reach the views.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.xingzhe.R;

public abstract class ActivityHotSegmentViewallBinding extends ViewDataBinding {
  /**
   * Set once from constructor arguments and never reassigned; the subclass passes them in from its
   * bindings array.
   */
  @NonNull
  public final View llNoNetwork;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  protected ActivityHotSegmentViewallBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View llNoNetwork, RecyclerView recyclerview,
      SwipeRefreshLayout refreshLayout) {
    // _localFieldCount and the other ViewDataBinding arguments are forwarded unchanged before the
    // views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.llNoNetwork = llNoNetwork;
    this.recyclerview = recyclerview;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public static ActivityHotSegmentViewallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the root is left unattached.
   */
  @NonNull
  public static ActivityHotSegmentViewallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotSegmentViewallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityHotSegmentViewallBinding>inflateInternal(inflater, R.layout.activity_hot_segment_viewall, null, false, component);
  }

  /**
   * Every inflate overload ends here with activity_hot_segment_viewall.
   */
  @Deprecated
  @NonNull
  public static ActivityHotSegmentViewallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHotSegmentViewallBinding>inflateInternal(inflater, R.layout.activity_hot_segment_viewall, root, attachToRoot, component);
  }

  public static ActivityHotSegmentViewallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only for a view inflated from activity_hot_segment_viewall.
   */
  @Deprecated
  public static ActivityHotSegmentViewallBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityHotSegmentViewallBinding)bind(component, view, R.layout.activity_hot_segment_viewall);
  }
}
