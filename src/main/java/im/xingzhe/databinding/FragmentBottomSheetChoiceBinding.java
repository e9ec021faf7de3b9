/*
 * Typed view binding for the fragment_bottom_sheet_choice layout. The static inflate and bind
 * factories hand the layout to the data-binding runtime, which builds the concrete binding. The
 * result exposes four views and one bindable ChoiceBean. Callers assign the bean through setBean,
 * and FragmentBottomSheetChoiceBindingImpl then refreshes the views from it on its next binding
 * pass.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.util.ui.ChoiceBottomSheetFragment;

public abstract class FragmentBottomSheetChoiceBinding extends ViewDataBinding {
  @NonNull
  public final TextView allow;

  @NonNull
  public final TextView denied;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final TextView title;

  /**
   * Backing store for the bean variable. The subclass's setBean writes it and getBean reads it, so
   * it stays null until a bean is set.
   */
  @Bindable
  protected ChoiceBottomSheetFragment.ChoiceBean mBean;

  protected FragmentBottomSheetChoiceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView allow, TextView denied, LinearLayout llTips, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allow = allow;
    this.denied = denied;
    this.llTips = llTips;
    this.title = title;
  }

  /**
   * Implemented by FragmentBottomSheetChoiceBindingImpl, which also marks the bindings dirty and
   * schedules a rebind. Writing mBean directly would therefore change the value without refreshing
   * any view.
   */
  public abstract void setBean(@Nullable ChoiceBottomSheetFragment.ChoiceBean bean);

  @Nullable
  public ChoiceBottomSheetFragment.ChoiceBean getBean() {
    return mBean;
  }

  @NonNull
  public static FragmentBottomSheetChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component; with attachToRoot true the inflated view is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBottomSheetChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBottomSheetChoiceBinding>inflateInternal(inflater, R.layout.fragment_bottom_sheet_choice, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBottomSheetChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBottomSheetChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentBottomSheetChoiceBinding>inflateInternal(inflater, R.layout.fragment_bottom_sheet_choice, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one. The cast assumes the
   * view was built from fragment_bottom_sheet_choice.
   */
  public static FragmentBottomSheetChoiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomSheetChoiceBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentBottomSheetChoiceBinding)bind(component, view, R.layout.fragment_bottom_sheet_choice);
  }
}
