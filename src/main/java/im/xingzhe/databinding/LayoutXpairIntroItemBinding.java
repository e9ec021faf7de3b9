/*
 * Gets a binding of layout_xpair_intro_item that exposes two TextViews, tvContent and tvIndex, set
 * once in the constructor. Overloads without a component fill in DataBindingUtil's default
 * component and forward to the overloads that pass the layout id to ViewDataBinding. No variables
 * are declared, so callers write to the two TextViews directly.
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
 * Binding of the layout_xpair_intro_item layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class LayoutXpairIntroItemBinding extends ViewDataBinding {
  /**
   * Set from slot 1 of the mapped view array, which holds the view with id tv_content.
   */
  @NonNull
  public final android.widget.TextView tvContent;

  /**
   * Set from slot 2, which holds the view with id tv_index.
   */
  @NonNull
  public final android.widget.TextView tvIndex;

  /**
   * Takes content first and index second; swapping the arguments would swap which view each field
   * refers to.
   */
  protected LayoutXpairIntroItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvContent, android.widget.TextView tvIndex) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvContent = tvContent;
    this.tvIndex = tvIndex;
  }

  @NonNull
  public static LayoutXpairIntroItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component and delegates to the overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutXpairIntroItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout with root as parent, attaching it only when attachToRoot
    // is true.
    return ViewDataBinding.<LayoutXpairIntroItemBinding>inflateInternal(inflater, R.layout.layout_xpair_intro_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutXpairIntroItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller attaches the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutXpairIntroItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutXpairIntroItemBinding>inflateInternal(inflater, R.layout.layout_xpair_intro_item, null, false, component);
  }

  public static LayoutXpairIntroItemBinding bind(@NonNull View view) {
    // Wraps an already inflated view of this layout rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutXpairIntroItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutXpairIntroItemBinding)bind(component, view, R.layout.layout_xpair_intro_item);
  }
}
