/*
 * Wraps a view tree inflated from layout_lordevio_comment_item_vertical. It exposes the avatar,
 * name, time, content, reply and more views and the image RecyclerView as final fields and holds
 * one nullable Comment. The static factories all inflate or bind that same layout, and the
 * concrete subclass supplies the fields and setComment.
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
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.detail.comment.Comment;
import im.xingzhe.view.UserAvatarView;

/**
 * Binding for layout_lordevio_comment_item_vertical, with its id-bearing views as fields and one
 * bindable variable, comment.
 */
public abstract class LayoutLordevioCommentItemVerticalBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once in the constructor from views the subclass has already
   * cast.
   */
  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final ImageView imgReply;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final RecyclerView rvImgs;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtUserName;

  @NonNull
  public final UserAvatarView userAvatar;

  /**
   * The last value given to setComment, returned by getComment; null is allowed.
   */
  @Bindable
  protected Comment mComment;

  /**
   * The view arguments must come in this order, matching the subclass's casts of its bindings
   * array.
   */
  protected LayoutLordevioCommentItemVerticalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgMore, ImageView imgReply, LinearLayout llRoot,
      RecyclerView rvImgs, TextView txtContent, TextView txtTime, TextView txtUserName,
      UserAvatarView userAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgMore = imgMore;
    this.imgReply = imgReply;
    this.llRoot = llRoot;
    this.rvImgs = rvImgs;
    this.txtContent = txtContent;
    this.txtTime = txtTime;
    this.txtUserName = txtUserName;
    this.userAvatar = userAvatar;
  }

  public abstract void setComment(@Nullable Comment comment);

  @Nullable
  public Comment getComment() {
    return mComment;
  }

  /**
   * Uses the default binding component; attachToRoot decides whether the inflated root joins root
   * or only takes its layout params.
   */
  @NonNull
  public static LayoutLordevioCommentItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioCommentItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLordevioCommentItemVerticalBinding>inflateInternal(inflater, R.layout.layout_lordevio_comment_item_vertical, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root view itself.
   */
  @NonNull
  public static LayoutLordevioCommentItemVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioCommentItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutLordevioCommentItemVerticalBinding>inflateInternal(inflater, R.layout.layout_lordevio_comment_item_vertical, null, false, component);
  }

  /**
   * The view must come from this layout, or the cast of the found binding fails.
   */
  public static LayoutLordevioCommentItemVerticalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLordevioCommentItemVerticalBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutLordevioCommentItemVerticalBinding)bind(component, view, R.layout.layout_lordevio_comment_item_vertical);
  }
}
