/*
 * Declares the binding type for the fragment_coming_in_soon layout, which exposes no views or
 * variables and offers only static factories; these either inflate the layout or bind an already
 * inflated view, and each shorter overload fills in the default binding component.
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

public abstract class FragmentComingInSoonBinding extends ViewDataBinding {
  protected FragmentComingInSoonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentComingInSoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentComingInSoonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the layout's root gets no layout
    // parameters from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentComingInSoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentComingInSoonBinding>inflateInternal(inflater, R.layout.fragment_coming_in_soon, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentComingInSoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentComingInSoonBinding>inflateInternal(inflater, R.layout.fragment_coming_in_soon, root, attachToRoot, component);
  }

  public static FragmentComingInSoonBinding bind(@NonNull View view) {
    // Binds a view already inflated from fragment_coming_in_soon instead of inflating a new one,
    // using the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentComingInSoonBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentComingInSoonBinding)bind(component, view, R.layout.fragment_coming_in_soon);
  }
}
