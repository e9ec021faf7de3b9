/*
 * Abstract binding for the activity_my_single_segment_list layout. It holds three views as public
 * final fields: a no-network view, a RecyclerView and a SwipeRefreshLayout. The protected
 * constructor assigns them once from the subclass's mapped slots. The static inflate and bind
 * methods pass the default or given component, with this layout id, to ViewDataBinding.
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
 * Binding of the activity_my_single_segment_list layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityMySingleSegmentListBinding extends ViewDataBinding {
  /**
   * Typed only as View, so visibility changes need no cast, but anything specific to its real
   * class does.
   */
  @NonNull
  public final android.view.View llNoNetwork;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerview;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  /**
   * The views arrive in slot order 1, 2, 3 and are never reassigned.
   */
  protected ActivityMySingleSegmentListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View llNoNetwork, androidx.recyclerview.widget.RecyclerView recyclerview, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llNoNetwork = llNoNetwork;
    this.recyclerview = recyclerview;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public static ActivityMySingleSegmentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMySingleSegmentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The fixed layout id means this always inflates activity_my_single_segment_list.
    return ViewDataBinding.<ActivityMySingleSegmentListBinding>inflateInternal(inflater, R.layout.activity_my_single_segment_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMySingleSegmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMySingleSegmentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the root is not attached and gets no container layout parameters.
    return ViewDataBinding.<ActivityMySingleSegmentListBinding>inflateInternal(inflater, R.layout.activity_my_single_segment_list, null, false, component);
  }

  public static ActivityMySingleSegmentListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMySingleSegmentListBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds against the same layout id and casts the result to this type.
    return (ActivityMySingleSegmentListBinding)bind(component, view, R.layout.activity_my_single_segment_list);
  }
}
