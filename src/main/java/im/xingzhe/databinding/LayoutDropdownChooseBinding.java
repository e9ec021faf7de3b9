/*
 * Gives typed access to the dropdown-choose layout, which holds a single RecyclerView. Every
 * inflate and bind overload ends in a ViewDataBinding call with R.layout.layout_dropdown_choose,
 * and the overloads without a component argument pass DataBindingUtil.getDefaultComponent() to
 * their deprecated counterparts.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public abstract class LayoutDropdownChooseBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from the view that the concrete subclass finds in the inflated
   * tree.
   */
  @NonNull
  public final RecyclerView recyclerView;

  protected LayoutDropdownChooseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static LayoutDropdownChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, so callers need not
    // supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDropdownChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDropdownChooseBinding>inflateInternal(inflater, R.layout.layout_dropdown_choose, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDropdownChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDropdownChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return ViewDataBinding.<LayoutDropdownChooseBinding>inflateInternal(inflater, R.layout.layout_dropdown_choose, null, false, component);
  }

  public static LayoutDropdownChooseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDropdownChooseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from layout_dropdown_choose.
    return (LayoutDropdownChooseBinding)bind(component, view, R.layout.layout_dropdown_choose);
  }
}
