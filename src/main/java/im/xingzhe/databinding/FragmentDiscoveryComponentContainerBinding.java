/*
 * Binds the fragment_discovery_component_container layout, which exposes no id'd views, so the
 * class holds no view fields of its own. The inflate overloads create the tree through
 * ViewDataBinding.inflateInternal, and the bind overloads attach to an existing tree. The
 * overloads without a component fill in DataBindingUtil.getDefaultComponent() and delegate to the
 * deprecated forms.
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
 * Binding of the fragment_discovery_component_container layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentDiscoveryComponentContainerBinding extends ViewDataBinding {
  /**
   * The only state is what the base class keeps, namely the root view and the count of observed
   * fields.
   */
  protected FragmentDiscoveryComponentContainerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentDiscoveryComponentContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only lends its layout params, and the caller adds the returned
    // root later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDiscoveryComponentContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDiscoveryComponentContainerBinding>inflateInternal(inflater, R.layout.fragment_discovery_component_container, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDiscoveryComponentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // The tree is created detached with a null parent, so layout params declared on its root
    // element are not applied by a parent at inflation time.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDiscoveryComponentContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes null for the parent and false for attaching, fixed here rather than taken from the
    // caller.
    return ViewDataBinding.<FragmentDiscoveryComponentContainerBinding>inflateInternal(inflater, R.layout.fragment_discovery_component_container, null, false, component);
  }

  public static FragmentDiscoveryComponentContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDiscoveryComponentContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind picks the binding class by this layout id, so the view must come from that
    // layout for the cast to hold.
    return (FragmentDiscoveryComponentContainerBinding)bind(component, view, R.layout.fragment_discovery_component_container);
  }
}
