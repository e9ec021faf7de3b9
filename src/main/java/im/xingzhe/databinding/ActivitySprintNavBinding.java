/*
 * Declares the typed handle for R.layout.activity_sprint_nav. It holds the two views that callers
 * touch directly, the pull-to-refresh frame and the list, plus seven bindable values that the
 * layout's expressions read. Callers get an instance through inflate or bind and then push state
 * through the abstract setters, which the concrete subclass turns into view updates. The getters
 * only return what the last setter stored. The inflate and bind overloads that take no component
 * pass DataBindingUtil.getDefaultComponent() on to the deprecated overloads, which do the work
 * against the same layout id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.LordeVioListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class ActivitySprintNavBinding extends ViewDataBinding {
  @NonNull
  public final PtrFrameLayout refreshLayout;

  @NonNull
  public final RecyclerView rvList;

  @Bindable
  protected LordeVioListener mActionHandler;

  @Bindable
  protected boolean mHasLordeVio;

  @Bindable
  protected boolean mCanImport;

  @Bindable
  protected boolean mRefreshing;

  /**
   * Holds a SwipeRefreshLayout instance, not a listener interface, while the exposed refresh view
   * is a PtrFrameLayout. The getter hands back whatever was set, null included.
   */
  @Bindable
  protected SwipeRefreshLayout mOnRefreshListener;

  /**
   * mImported and mTotal are plain ints, so both read 0 until their setters run.
   */
  @Bindable
  protected int mImported;

  @Bindable
  protected int mTotal;

  /**
   * The views arrive already resolved, and _localFieldCount is forwarded to ViewDataBinding
   * unchanged.
   */
  protected ActivitySprintNavBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PtrFrameLayout refreshLayout, RecyclerView rvList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.rvList = rvList;
  }

  public abstract void setActionHandler(@Nullable LordeVioListener actionHandler);

  public abstract void setCanImport(boolean canImport);

  public abstract void setHasLordeVio(boolean hasLordeVio);

  public abstract void setImported(int imported);

  public abstract void setOnRefreshListener(@Nullable SwipeRefreshLayout onRefreshListener);

  public abstract void setRefreshing(boolean refreshing);

  public abstract void setTotal(int total);

  @Nullable
  public LordeVioListener getActionHandler() {
    return mActionHandler;
  }

  public boolean getCanImport() {
    return mCanImport;
  }

  public boolean getHasLordeVio() {
    return mHasLordeVio;
  }

  public int getImported() {
    return mImported;
  }

  @Nullable
  public SwipeRefreshLayout getOnRefreshListener() {
    return mOnRefreshListener;
  }

  public boolean getRefreshing() {
    return mRefreshing;
  }

  public int getTotal() {
    return mTotal;
  }

  @NonNull
  public static ActivitySprintNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySprintNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySprintNavBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySprintNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_sprint_nav, adding it to root only when
    // attachToRoot is true, and the binding it returns is cast to this type.
    return (ActivitySprintNavBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_sprint_nav, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySprintNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivitySprintNavBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_sprint_nav, null, false, component);
  }

  @Deprecated
  public static ActivitySprintNavBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from R.layout.activity_sprint_nav instead of inflating a new
    // one.
    return (ActivitySprintNavBinding)bind(component, view, R.layout.activity_sprint_nav);
  }
}
