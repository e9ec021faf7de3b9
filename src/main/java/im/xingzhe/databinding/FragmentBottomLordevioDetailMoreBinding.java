/*
 * Declares the typed view of the fragment_bottom_lordevio_detail_more layout: cvParticipate, a
 * plain View, and flNavigationStart, a FrameLayout, as public fields, plus the
 * LordeVioDetailMoreActionHandler that clicks are sent to. The subclass supplies both views to the
 * constructor and implements setActionHandler so it can flag a pass. getActionHandler returns the
 * stored field. The inflate and bind overloads pass R.layout.fragment_bottom_lordevio_detail_more
 * to ViewDataBinding, falling back to the default component.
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
 * Binding of the fragment_bottom_lordevio_detail_more layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class FragmentBottomLordevioDetailMoreBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View cvParticipate;

  @NonNull
  public final android.widget.FrameLayout flNavigationStart;

  /**
   * The subclass looks this up on each click rather than capturing it in the listeners, so
   * swapping it needs no rewiring; null turns clicks into no-ops.
   */
  @Bindable
  protected im.xingzhe.lordevio.detail.utils.widget.LordeVioDetailMoreActionHandler mActionHandler;

  /**
   * The views come from slots 1 and 2 of the subclass's mapped array; neither gets a click
   * listener there.
   */
  protected FragmentBottomLordevioDetailMoreBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View cvParticipate, android.widget.FrameLayout flNavigationStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvParticipate = cvParticipate;
    this.flNavigationStart = flNavigationStart;
  }

  public abstract void setActionHandler(@Nullable im.xingzhe.lordevio.detail.utils.widget.LordeVioDetailMoreActionHandler actionHandler);

  @Nullable
  public im.xingzhe.lordevio.detail.utils.widget.LordeVioDetailMoreActionHandler getActionHandler() {
    return mActionHandler;
  }

  @NonNull
  public static FragmentBottomLordevioDetailMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomLordevioDetailMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The tree is attached to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentBottomLordevioDetailMoreBinding>inflateInternal(inflater, R.layout.fragment_bottom_lordevio_detail_more, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBottomLordevioDetailMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomLordevioDetailMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and false, the root is returned detached.
    return ViewDataBinding.<FragmentBottomLordevioDetailMoreBinding>inflateInternal(inflater, R.layout.fragment_bottom_lordevio_detail_more, null, false, component);
  }

  public static FragmentBottomLordevioDetailMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomLordevioDetailMoreBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentBottomLordevioDetailMoreBinding)bind(component, view, R.layout.fragment_bottom_lordevio_detail_more);
  }
}
