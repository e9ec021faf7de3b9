/*
 * Declares the drag button field, the bindable state and the factory methods for the
 * item_sprint_watchface_paging layout. Five protected fields hold edit mode, open state, page
 * name, a click handler and the RecyclerView.ViewHolder passed to that handler. The getters read
 * these fields directly. The abstract setters are left to the concrete subclass, which stores the
 * value, marks it dirty and schedules a rebind. The inflate and bind overloads route to
 * ViewDataBinding.inflateInternal or bind with this layout's resource, using DataBindingUtil's
 * default component when none is given.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.SprintPagingWatchfaceAdapter;

public abstract class ItemSprintWatchfacePagingBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnDrag;

  /**
   * Written only through the subclass setters, so a getter called right after a setter sees the
   * new value before the views are refreshed.
   */
  @Bindable
  protected boolean mIsEditMode;

  @Bindable
  protected SprintPagingWatchfaceAdapter.PagingListener mHandler;

  @Bindable
  protected boolean mIsOpen;

  /**
   * Passed unchanged to the handler's click callbacks and may stay null.
   */
  @Bindable
  protected RecyclerView.ViewHolder mViewHolder;

  @Bindable
  protected String mPageName;

  protected ItemSprintWatchfacePagingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnDrag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDrag = btnDrag;
  }

  /**
   * Takes a primitive, so setVariable unboxes its argument before this is reached.
   */
  public abstract void setIsEditMode(boolean isEditMode);

  public boolean getIsEditMode() {
    return this.mIsEditMode;
  }

  public abstract void setHandler(@Nullable SprintPagingWatchfaceAdapter.PagingListener handler);

  @Nullable
  public SprintPagingWatchfaceAdapter.PagingListener getHandler() {
    return this.mHandler;
  }

  public abstract void setIsOpen(boolean isOpen);

  public boolean getIsOpen() {
    return this.mIsOpen;
  }

  public abstract void setViewHolder(@Nullable RecyclerView.ViewHolder viewHolder);

  @Nullable
  public RecyclerView.ViewHolder getViewHolder() {
    return this.mViewHolder;
  }

  public abstract void setPageName(@Nullable String pageName);

  @Nullable
  public String getPageName() {
    return this.mPageName;
  }

  @NonNull
  public static ItemSprintWatchfacePagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSprintWatchfacePagingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSprintWatchfacePagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_sprint_watchface_paging, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemSprintWatchfacePagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_sprint_watchface_paging, null, false, component);
  }

  public static ItemSprintWatchfacePagingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSprintWatchfacePagingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast fails if the view is bound to a different layout's binding class.
    return (ItemSprintWatchfacePagingBinding)bind(component, view, R.layout.item_sprint_watchface_paging);
  }
}
