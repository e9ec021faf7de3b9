/*
 * Declares the typed handle for R.layout.activity_sprint_navigation. It exposes the refresh frame
 * and the sprintNavList RecyclerView, plus three bindable values for the layout to read. The
 * concrete subclass implements the setters, and the getters return the last stored values. The
 * overloads without a component forward with DataBindingUtil.getDefaultComponent(), and the
 * deprecated overloads inflate or bind against that one layout id and cast the result.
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
import im.xingzhe.databinding.sprint.SprintNavListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Binding for R.layout.activity_sprint_navigation. isInitialized and hasDorrorix are boxed Booleans
 * and may be null. The getters return the stored value, null included.
 */
public abstract class ActivitySprintNavigationBinding extends ViewDataBinding {
  @NonNull
  public final PtrFrameLayout refreshLayout;

  @NonNull
  public final RecyclerView sprintNavList;

  /**
   * Boxed, so a value that was never set or was cleared stays null here; turning null into a
   * visibility choice is left to the subclass.
   */
  @Bindable
  protected Boolean mIsInitialized;

  @Bindable
  protected SprintNavListener mActionHandler;

  @Bindable
  protected Boolean mHasDorrorix;

  /**
   * Both views arrive already resolved and are stored in final fields before any setter can run.
   */
  protected ActivitySprintNavigationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PtrFrameLayout refreshLayout, RecyclerView sprintNavList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.sprintNavList = sprintNavList;
  }

  public abstract void setIsInitialized(@Nullable Boolean isInitialized);

  public abstract void setActionHandler(@Nullable SprintNavListener actionHandler);

  public abstract void setHasDorrorix(@Nullable Boolean hasDorrorix);

  @Nullable
  public Boolean getIsInitialized() {
    return mIsInitialized;
  }

  @Nullable
  public SprintNavListener getActionHandler() {
    return mActionHandler;
  }

  @Nullable
  public Boolean getHasDorrorix() {
    return mHasDorrorix;
  }

  @NonNull
  public static ActivitySprintNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySprintNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySprintNavigationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySprintNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters for the inflated tree.
    return (ActivitySprintNavigationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_sprint_navigation, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySprintNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the inflated view is detached and gets no parent layout
    // parameters.
    return (ActivitySprintNavigationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_sprint_navigation, null, false, component);
  }

  @Deprecated
  public static ActivitySprintNavigationBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already built from the same layout instead of inflating a new one.
    return (ActivitySprintNavigationBinding)bind(component, view, R.layout.activity_sprint_navigation);
  }
}
