/*
 * Exposes the single image view of the item_comment_show_image layout and the image URL bound to
 * it. Each inflate or bind overload resolves that layout through the data binding library. Callers
 * then set the URL with setImageUrl, which the subclass turns into a rebind that loads the image
 * into imgComment.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class ItemCommentShowImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgComment;

  /**
   * The last URL passed to setImageUrl. It may be null.
   */
  @Bindable
  protected String imageUrl;

  /**
   * Only imgComment is exposed, and the subclass keeps the layout root privately.
   */
  protected ItemCommentShowImageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgComment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgComment = imgComment;
  }

  public static ItemCommentShowImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemCommentShowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Implementations store the URL and schedule a rebind so the image follows it.
   */
  public abstract void setImageUrl(@Nullable String imageUrl);

  @Nullable
  public String getImageUrl() {
    return imageUrl;
  }

  @Deprecated
  public static ItemCommentShowImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only when the view's root comes from R.layout.item_comment_show_image.
    return (ItemCommentShowImageBinding)bind(component, view, R.layout.item_comment_show_image);
  }

  @Deprecated
  @NonNull
  public static ItemCommentShowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemCommentShowImageBinding)inflateInternal(inflater, R.layout.item_comment_show_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCommentShowImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCommentShowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the result.
    return (ItemCommentShowImageBinding)inflateInternal(inflater, R.layout.item_comment_show_image, null, false, component);
  }
}
