/*
 * Declares the typed view of the dialog_lordevio_detail_more layout: the delete and edit rows as
 * public fields, plus the LordeVioActionListener that clicks are sent to. The constructor takes
 * both rows from the subclass. setActionHandler is left to that subclass so it can flag a pass,
 * and getActionHandler reads the stored field. The inflate and bind overloads pass
 * R.layout.dialog_lordevio_detail_more to ViewDataBinding, using the default component when none
 * is given.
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
 * Binding of the dialog_lordevio_detail_more layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class DialogLordevioDetailMoreBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout deleteLayout;

  @NonNull
  public final android.widget.LinearLayout editLayout;

  /**
   * The subclass reads this on each click instead of copying it into the listeners, so a new
   * handler counts from the next click; null makes clicks do nothing.
   */
  @Bindable
  protected im.xingzhe.lordevio.detail.utils.widget.LordeVioActionListener mActionHandler;

  /**
   * Both rows arrive from slots 1 and 2 of the subclass's mapped view array.
   */
  protected DialogLordevioDetailMoreBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout deleteLayout, android.widget.LinearLayout editLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteLayout = deleteLayout;
    this.editLayout = editLayout;
  }

  public abstract void setActionHandler(@Nullable im.xingzhe.lordevio.detail.utils.widget.LordeVioActionListener actionHandler);

  @Nullable
  public im.xingzhe.lordevio.detail.utils.widget.LordeVioActionListener getActionHandler() {
    return mActionHandler;
  }

  @NonNull
  public static DialogLordevioDetailMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLordevioDetailMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal attaches the tree to root only when attachToRoot is true.
    return ViewDataBinding.<DialogLordevioDetailMoreBinding>inflateInternal(inflater, R.layout.dialog_lordevio_detail_more, root, attachToRoot, component);
  }

  @NonNull
  public static DialogLordevioDetailMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLordevioDetailMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and false, the root comes back detached.
    return ViewDataBinding.<DialogLordevioDetailMoreBinding>inflateInternal(inflater, R.layout.dialog_lordevio_detail_more, null, false, component);
  }

  public static DialogLordevioDetailMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLordevioDetailMoreBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogLordevioDetailMoreBinding)bind(component, view, R.layout.dialog_lordevio_detail_more);
  }
}
