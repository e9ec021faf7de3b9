/*
 * Declares the typed handle for R.layout.activity_sprint_navigation_sync. It exposes the refresh
 * frame and rvList directly and stores five bindable values for the layout to read: an upload
 * handler, two Boolean flags, the import button text and a max count. Concrete subclasses
 * implement the setters, and the getters return what was last set. The inflate and bind overloads
 * without a component supply DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * overloads, which inflate or bind this layout and cast the result.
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

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.SprintUploadListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Binding for R.layout.activity_sprint_navigation_sync. isInitialized, hasDorrorixInLocal and
 * importBtnText may be null. max is a plain int that reads 0 until setMax is called.
 */
public abstract class ActivitySprintNavigationSyncBinding extends ViewDataBinding {
  @NonNull
  public final PtrFrameLayout refreshLayout;

  @NonNull
  public final RecyclerView rvList;

  @Bindable
  protected SprintUploadListener mActionHandler;

  @Bindable
  protected Boolean mIsInitialized;

  @Bindable
  protected Boolean mHasDorrorixInLocal;

  @Bindable
  protected String mImportBtnText;

  @Bindable
  protected int mMax;

  /**
   * The views are resolved before this runs, and _localFieldCount goes to ViewDataBinding
   * unchanged.
   */
  protected ActivitySprintNavigationSyncBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PtrFrameLayout refreshLayout, RecyclerView rvList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.rvList = rvList;
  }

  public abstract void setActionHandler(@Nullable SprintUploadListener actionHandler);

  public abstract void setIsInitialized(@Nullable Boolean isInitialized);

  public abstract void setHasDorrorixInLocal(@Nullable Boolean hasDorrorixInLocal);

  public abstract void setImportBtnText(@Nullable String importBtnText);

  public abstract void setMax(int max);

  @Nullable
  public SprintUploadListener getActionHandler() {
    return mActionHandler;
  }

  @Nullable
  public Boolean getIsInitialized() {
    return mIsInitialized;
  }

  @Nullable
  public Boolean getHasDorrorixInLocal() {
    return mHasDorrorixInLocal;
  }

  @Nullable
  public String getImportBtnText() {
    return mImportBtnText;
  }

  public int getMax() {
    return mMax;
  }

  @NonNull
  public static ActivitySprintNavigationSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySprintNavigationSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySprintNavigationSyncBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySprintNavigationSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new tree is added to root. Either way, the returned binding is
    // cast to this type.
    return (ActivitySprintNavigationSyncBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_sprint_navigation_sync, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySprintNavigationSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false leaves the view unattached and without parent layout parameters.
    return (ActivitySprintNavigationSyncBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_sprint_navigation_sync, null, false, component);
  }

  @Deprecated
  public static ActivitySprintNavigationSyncBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from the same layout rather than inflating again.
    return (ActivitySprintNavigationSyncBinding)bind(component, view, R.layout.activity_sprint_navigation_sync);
  }
}
