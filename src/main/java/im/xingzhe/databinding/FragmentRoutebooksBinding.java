/*
 * Gives typed access to the views of the fragment_routebooks layout and adds one layout variable,
 * an action handler. The views are three RecyclerViews, a SwipeRefreshLayout, a LinearLayout and a
 * plain View. Instances come from inflate or bind, which pass this layout id to ViewDataBinding to
 * build the concrete subclass. Callers then supply the handler through setActionHandler, and
 * getActionHandler reads back the protected field.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the fragment_routebooks layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class FragmentRoutebooksBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView feedTypeList;

  /**
   * Typed only as View, so callers that need a specific widget type must cast it.
   */
  @NonNull
  public final android.view.View llNoNetwork;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView nearbyLordeVioList;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView nearbySegmentList;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  @NonNull
  public final android.widget.LinearLayout rootLayout;

  @Bindable
  protected im.xingzhe.lordevio.list.fragment.LordeVioViewAllListener mActionHandler;

  /**
   * The six views arrive in slot order. The handler is not a constructor argument, so it starts
   * unset.
   */
  protected FragmentRoutebooksBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView feedTypeList, android.view.View llNoNetwork, androidx.recyclerview.widget.RecyclerView nearbyLordeVioList, androidx.recyclerview.widget.RecyclerView nearbySegmentList, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, android.widget.LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedTypeList = feedTypeList;
    this.llNoNetwork = llNoNetwork;
    this.nearbyLordeVioList = nearbyLordeVioList;
    this.nearbySegmentList = nearbySegmentList;
    this.refreshLayout = refreshLayout;
    this.rootLayout = rootLayout;
  }

  /**
   * Implemented by the concrete subclass and accepts null.
   */
  public abstract void setActionHandler(@Nullable im.xingzhe.lordevio.list.fragment.LordeVioViewAllListener actionHandler);

  /**
   * Returns null when no handler has been set.
   */
  @Nullable
  public im.xingzhe.lordevio.list.fragment.LordeVioViewAllListener getActionHandler() {
    return mActionHandler;
  }

  /**
   * Same as the four-argument form with DataBindingUtil.getDefaultComponent(). When attachToRoot
   * is false, root supplies only layout params.
   */
  @NonNull
  public static FragmentRoutebooksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRoutebooksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRoutebooksBinding>inflateInternal(inflater, R.layout.fragment_routebooks, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent.
   */
  @NonNull
  public static FragmentRoutebooksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRoutebooksBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentRoutebooksBinding>inflateInternal(inflater, R.layout.fragment_routebooks, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_routebooks, using the default component.
   */
  public static FragmentRoutebooksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRoutebooksBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRoutebooksBinding)bind(component, view, R.layout.fragment_routebooks);
  }
}
