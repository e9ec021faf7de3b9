/*
 * Gives typed access to the layout_gallery_image_item layout, which exposes no views as fields, so
 * callers reach its tree through the base class, for example getRoot(). Inflating goes through
 * ViewDataBinding.inflateInternal with that layout id, and the component-free overloads supply
 * DataBindingUtil.getDefaultComponent(). bind wraps a view that is already inflated.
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
 * Binding of the layout_gallery_image_item layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class LayoutGalleryImageItemBinding extends ViewDataBinding {
  /**
   * Passes only the base arguments, since this class hands over no views.
   */
  protected LayoutGalleryImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutGalleryImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGalleryImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and does not become the
    // parent.
    return ViewDataBinding.<LayoutGalleryImageItemBinding>inflateInternal(inflater, R.layout.layout_gallery_image_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutGalleryImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGalleryImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the returned root view is detached.
    return ViewDataBinding.<LayoutGalleryImageItemBinding>inflateInternal(inflater, R.layout.layout_gallery_image_item, null, false, component);
  }

  public static LayoutGalleryImageItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutGalleryImageItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for this layout id on the given view.
    return (LayoutGalleryImageItemBinding)bind(component, view, R.layout.layout_gallery_image_item);
  }
}
