/*
 * Gets a binding of layout_top_snack_bar that exposes its snackBar TextView and two nullable color
 * variables, bgColor and tvColor. The getters here return the stored values. The setters are
 * abstract: the concrete subclass stores the value, marks it dirty and schedules the view update.
 * Overloads without a component use DataBindingUtil's default component and forward to those that
 * pass the layout id to ViewDataBinding.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the layout_top_snack_bar layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class LayoutTopSnackBarBinding extends ViewDataBinding {
  /**
   * The root view of the layout itself, since the subclass passes slot 0 here.
   */
  @NonNull
  public final android.widget.TextView snackBar;

  /**
   * Null means no background color is applied, because the subclass skips null when binding.
   */
  @Bindable
  protected java.lang.Integer mBgColor;

  /**
   * Null means the text color is left unchanged during binding.
   */
  @Bindable
  protected java.lang.Integer mTvColor;

  protected LayoutTopSnackBarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView snackBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.snackBar = snackBar;
  }

  /**
   * getBgColor reads mBgColor, so it reflects this call only because the implementation stores the
   * value there.
   */
  public abstract void setBgColor(@Nullable java.lang.Integer bgColor);

  @Nullable
  public java.lang.Integer getBgColor() {
    // Returns the last stored value, or null if none was set; it does not read the view.
    return mBgColor;
  }

  /**
   * As with setBgColor, the implementation stores the value in mTvColor, which getTvColor returns.
   */
  public abstract void setTvColor(@Nullable java.lang.Integer tvColor);

  @Nullable
  public java.lang.Integer getTvColor() {
    return mTvColor;
  }

  @NonNull
  public static LayoutTopSnackBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTopSnackBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<LayoutTopSnackBarBinding>inflateInternal(inflater, R.layout.layout_top_snack_bar, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTopSnackBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must add the returned root to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTopSnackBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutTopSnackBarBinding>inflateInternal(inflater, R.layout.layout_top_snack_bar, null, false, component);
  }

  public static LayoutTopSnackBarBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTopSnackBarBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutTopSnackBarBinding)bind(component, view, R.layout.layout_top_snack_bar);
  }
}
