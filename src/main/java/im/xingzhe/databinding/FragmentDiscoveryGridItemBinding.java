/*
 * Exposes the fragment_discovery_grid_item layout's RecyclerView as a final field set by a
 * subclass constructor. inflate creates a new tree via ViewDataBinding.inflateInternal, and bind
 * wraps an existing one. Variants without a component argument use
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated variants, which do the
 * base-class call.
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
 * Binding of the fragment_discovery_grid_item layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentDiscoveryGridItemBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView gridView;

  /**
   * gridView must be the RecyclerView found in the same inflated tree; the field is final and
   * cannot be replaced later.
   */
  protected FragmentDiscoveryGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
  }

  @NonNull
  public static FragmentDiscoveryGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is true the new tree becomes a child of root; when it is false, root only
    // provides layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDiscoveryGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDiscoveryGridItemBinding>inflateInternal(inflater, R.layout.fragment_discovery_grid_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDiscoveryGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with a null parent, so the caller must add binding.getRoot() to a
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDiscoveryGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The parent is fixed to null and attaching to false, no matter the caller.
    return ViewDataBinding.<FragmentDiscoveryGridItemBinding>inflateInternal(inflater, R.layout.fragment_discovery_grid_item, null, false, component);
  }

  public static FragmentDiscoveryGridItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDiscoveryGridItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds for views inflated from fragment_discovery_grid_item, since the base bind
    // resolves the class from that layout id.
    return (FragmentDiscoveryGridItemBinding)bind(component, view, R.layout.fragment_discovery_grid_item);
  }
}
