/*
 * Binding base for layout_choose_dialog_tips_item, holding its two TextViews, contentText and
 * indexText. There are no bindable values, so nothing in the binding writes text into these views.
 * The static inflate and bind methods resolve the default DataBindingComponent and hand off to
 * ViewDataBinding with this layout's resource id.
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

public abstract class LayoutChooseDialogTipsItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView indexText;

  /**
   * contentText comes before indexText, and both are TextViews. A swapped pair would therefore
   * still compile, and the subclass passes them from slots 2 and 1.
   */
  protected LayoutChooseDialogTipsItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView contentText, TextView indexText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentText = contentText;
    this.indexText = indexText;
  }

  @NonNull
  public static LayoutChooseDialogTipsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, a non-null root only lends its layout parameters to the inflated
    // view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutChooseDialogTipsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an already inflated view of this layout instead of inflating a new one.
   */
  public static LayoutChooseDialogTipsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutChooseDialogTipsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutChooseDialogTipsItemBinding>inflateInternal(inflater, R.layout.layout_choose_dialog_tips_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutChooseDialogTipsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutChooseDialogTipsItemBinding>inflateInternal(inflater, R.layout.layout_choose_dialog_tips_item, null, false, component);
  }

  @Deprecated
  public static LayoutChooseDialogTipsItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutChooseDialogTipsItemBinding)bind(component, view, R.layout.layout_choose_dialog_tips_item);
  }
}
