/*
 * Abstract binding type for layout_lordevio_feed_list that holds the image and title views, which
 * the constructor sets once. Every static inflate or bind overload ends in inflateInternal or
 * ViewDataBinding.bind with this layout's resource id. The overloads that take no component pass
 * DataBindingUtil.getDefaultComponent().
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

/**
 * Base binding for layout_lordevio_feed_list. It exposes the image and title views and declares
 * no variables.
 */
public abstract class LayoutLordevioFeedListBinding extends ViewDataBinding {

    @NonNull
    public final im.xingzhe.util.ui.RadiusImageView imgRb;

    @NonNull
    public final TextView txtTitle;

    /**
     * The subclass supplies the views it found by mapping. _localFieldCount goes straight to
     * ViewDataBinding.
     */
    protected LayoutLordevioFeedListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        im.xingzhe.util.ui.RadiusImageView imgRb, TextView txtTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgRb = imgRb;
        this.txtTitle = txtTitle;
    }

    @NonNull
    public static LayoutLordevioFeedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated four-argument overload, using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutLordevioFeedListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

  @Deprecated
  public static LayoutLordevioFeedListBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must come from layout_lordevio_feed_list.
    return (LayoutLordevioFeedListBinding)bind(component, view, R.layout.layout_lordevio_feed_list);
  }

  public static LayoutLordevioFeedListBinding bind(@NonNull View view) {
    // Uses the default component; the view must already be inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioFeedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Casts whatever binding inflateInternal builds for this layout resource id to this type.
    return (LayoutLordevioFeedListBinding)inflateInternal(inflater, R.layout.layout_lordevio_feed_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioFeedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the inflated view is not attached anywhere, and the
    // layout params of its root element are not applied.
    return (LayoutLordevioFeedListBinding)inflateInternal(inflater, R.layout.layout_lordevio_feed_list, null, false, component);
  }
}
