/*
 * Declares the public views of activity_sprint_preview (a grid container FrameLayout, a decrement
 * ImageButton and a style TextView) and two bindable variables, a CounterListener handler and a
 * layout-style string. The setters are abstract; ActivitySprintPreviewBindingImpl implements them
 * by storing the value and marking it dirty, while the getters here just return the stored fields.
 * All the static inflate and bind overloads target R.layout.activity_sprint_preview, and those
 * without a component argument use DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.CounterListener;

public abstract class ActivitySprintPreviewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout gridLayoutContainer;

  @NonNull
  public final ImageButton decrementButton;

  @NonNull
  public final TextView layoutStyleView;

  @Bindable
  protected CounterListener mActionHandler;

  @Bindable
  protected String mLayoutStyle;

  /**
   * The subclass passes views it pulled from its bindings array, and passes 0 for
   * _localFieldCount.
   */
  protected ActivitySprintPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout gridLayoutContainer, ImageButton decrementButton, TextView layoutStyleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridLayoutContainer = gridLayoutContainer;
    this.decrementButton = decrementButton;
    this.layoutStyleView = layoutStyleView;
  }

  /**
   * The getters return the protected fields directly, so they only see values stored by the
   * subclass setters.
   */
  public abstract void setActionHandler(@Nullable CounterListener actionHandler);

  @Nullable
  public CounterListener getActionHandler() {
    return mActionHandler;
  }

  public abstract void setLayoutStyle(@Nullable String layoutStyle);

  @Nullable
  public String getLayoutStyle() {
    return mLayoutStyle;
  }

  @NonNull
  public static ActivitySprintPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySprintPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySprintPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySprintPreviewBinding>inflateInternal(inflater, R.layout.activity_sprint_preview, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySprintPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight to inflateInternal; with attachToRoot true the inflated
    // layout is added to root.
    return ViewDataBinding.<ActivitySprintPreviewBinding>inflateInternal(inflater, R.layout.activity_sprint_preview, root, attachToRoot, component);
  }

  public static ActivitySprintPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySprintPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // bind wraps an already inflated view, and the cast relies on that view having come from
    // activity_sprint_preview.
    return (ActivitySprintPreviewBinding)bind(component, view, R.layout.activity_sprint_preview);
  }
}
