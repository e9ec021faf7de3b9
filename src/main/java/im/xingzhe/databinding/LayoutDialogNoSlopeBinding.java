/*
 * Abstract binding for the no-slope dialog layout. It holds one view reference, tvGoSlopeDetail,
 * and declares no variables. Static inflate and bind factories resolve layout_dialog_no_slope. The
 * overloads without a component argument forward DataBindingUtil's default component.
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

public abstract class LayoutDialogNoSlopeBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvGoSlopeDetail;

  protected LayoutDialogNoSlopeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvGoSlopeDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvGoSlopeDetail = tvGoSlopeDetail;
  }

  @NonNull
  public static LayoutDialogNoSlopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutDialogNoSlopeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the result is not attached to a view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDialogNoSlopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_dialog_no_slope, null, false, component);
  }

  @Deprecated
  @NonNull
  public static LayoutDialogNoSlopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_dialog_no_slope, root, attachToRoot, component);
  }

  public static LayoutDialogNoSlopeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDialogNoSlopeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from layout_dialog_no_slope.
    return (LayoutDialogNoSlopeBinding)bind(component, view, R.layout.layout_dialog_no_slope);
  }
}
