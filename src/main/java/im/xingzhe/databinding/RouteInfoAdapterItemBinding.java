/*
 * Declares the binding for one route comment list row: it holds the row's views as public final
 * fields and three bindable values, a RouteInfoCommentModel, a CommentReplyListener and an Integer
 * position. The setters are abstract, so the concrete subclass decides how a new value reaches the
 * views. The static inflate and bind factories all end in the same base-class helpers, keyed on
 * R.layout.route_info_adapter_item.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import dorrorix.listeners.CommentReplyListener;

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.route.RouteInfoCommentModel;
import im.xingzhe.view.UserAvatarView;

/**
 * Callers reach each row view directly through these fields instead of calling findViewById. The
 * fields are final, so a binding stays tied to the view tree it was built with.
 */
public abstract class RouteInfoAdapterItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView contentView;

  @NonNull
  public final TextView createTimeView;

  @NonNull
  public final ImageView listPhoto1;

  @NonNull
  public final ImageView listPhoto2;

  @NonNull
  public final ImageView listPhoto3;

  @NonNull
  public final LinearLayout llAddPicture;

  @NonNull
  public final ImageView dorrorixCommentReply;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final UserAvatarView photoView;

  @NonNull
  public final LinearLayout userProfileView;

  /**
   * Written only by the subclass's setModel; getModel returns whatever was set last, which may be
   * null.
   */
  @Bindable
  protected RouteInfoCommentModel mModel;

  @Bindable
  protected CommentReplyListener mHandle;

  /**
   * Kept boxed, so it stays null until setPosition runs rather than defaulting to 0.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * The subclass passes in the views it found in the inflated layout, in this exact parameter
   * order; swapping two arguments of the same type would compile but bind the wrong view.
   * _localFieldCount tells the base class how many observable values it tracks.
   */
  protected RouteInfoAdapterItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView contentView, TextView createTimeView, ImageView listphoto1, ImageView listphoto2,
      ImageView listphoto3, LinearLayout llAddPicture, ImageView dorrorixCommentReply,
      TextView nameView, UserAvatarView photoView, LinearLayout userProfileView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.createTimeView = createTimeView;
    this.listPhoto1 = listphoto1;
    this.listPhoto2 = listphoto2;
    this.listPhoto3 = listphoto3;
    this.llAddPicture = llAddPicture;
    this.dorrorixCommentReply = dorrorixCommentReply;
    this.nameView = nameView;
    this.photoView = photoView;
    this.userProfileView = userProfileView;
  }

  public abstract void setModel(@Nullable RouteInfoCommentModel model);

  @Nullable
  public RouteInfoCommentModel getModel() {
    return mModel;
  }

  public abstract void setHandle(@Nullable CommentReplyListener handle);

  @Nullable
  public CommentReplyListener getHandle() {
    return mHandle;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  @NonNull
  public static RouteInfoAdapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent and reuses the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.route_info_adapter_item, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static RouteInfoAdapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RouteInfoAdapterItemBinding>inflateInternal(inflater, R.layout.route_info_adapter_item, root, attachToRoot, component);
  }

  @NonNull
  public static RouteInfoAdapterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root view comes back detached and without parent layout
    // params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.route_info_adapter_item, null, false, component)
   */
  @Deprecated
  @NonNull
  public static RouteInfoAdapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RouteInfoAdapterItemBinding>inflateInternal(inflater, R.layout.route_info_adapter_item, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from route_info_adapter_item instead of inflating a new
   * one.
   */
  public static RouteInfoAdapterItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static RouteInfoAdapterItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding.
    return (RouteInfoAdapterItemBinding)bind(component, view, R.layout.route_info_adapter_item);
  }
}
