/*
 * Base binding for the fragment_bottom_sheet_confirm layout. It holds four views and a bindable
 * ChoiceBean, which a subclass writes through setBean. The static inflate and bind overloads
 * without a component pass DataBindingUtil's default component to the overloads that take one.
 * Those call ViewDataBinding.inflateInternal or bind with this layout's id to build the binding.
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
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment;

public abstract class FragmentBottomSheetConfirmBinding extends ViewDataBinding {
  @NonNull
  public final TextView allowView;

  @NonNull
  public final TextView deniedView;

  @NonNull
  public final LinearLayout tipsLayout;

  @NonNull
  public final TextView titleView;

  /**
   * Holds the bean that setBean stored; getBean returns it as it is, and it is null until set.
   */
  @Bindable
  protected ConfirmBottomSheetFragment.ChoiceBean mBean;

  protected FragmentBottomSheetConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView allowView, TextView deniedView, LinearLayout tipsLayout,
      TextView titleView) {
    // _localFieldCount tells the base class how many observable fields the subclass watches for
    // changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.allowView = allowView;
    this.deniedView = deniedView;
    this.tipsLayout = tipsLayout;
    this.titleView = titleView;
  }

  public abstract void setBean(@Nullable ConfirmBottomSheetFragment.ChoiceBean bean);

  @Nullable
  public ConfirmBottomSheetFragment.ChoiceBean getBean() {
    return mBean;
  }

  @NonNull
  public static FragmentBottomSheetConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentBottomSheetConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root is used only to supply layout params, as with
    // LayoutInflater.
    return ViewDataBinding.<FragmentBottomSheetConfirmBinding>inflateInternal(inflater, R.layout.fragment_bottom_sheet_confirm, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent and nothing is attached, so the inflated root gets no layout params from
    // a container.
    return ViewDataBinding.<FragmentBottomSheetConfirmBinding>inflateInternal(inflater, R.layout.fragment_bottom_sheet_confirm, null, false, component);
  }

  public static FragmentBottomSheetConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomSheetConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_bottom_sheet_confirm.
    return (FragmentBottomSheetConfirmBinding)bind(component, view, R.layout.fragment_bottom_sheet_confirm);
  }
}
