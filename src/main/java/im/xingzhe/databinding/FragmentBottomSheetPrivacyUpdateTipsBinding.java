/*
 * Base binding for the fragment_bottom_sheet_privacy_update_tips layout, exposing its agree and
 * disagree buttons and its description and title TextViews. It has no bindable variables. The
 * static inflate and bind overloads without a component pass DataBindingUtil's default component
 * to the overloads that take one, which call ViewDataBinding with this layout's id.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class FragmentBottomSheetPrivacyUpdateTipsBinding extends ViewDataBinding {
  @NonNull
  public final Button agreeButton;

  @NonNull
  public final Button disagreeButton;

  @NonNull
  public final TextView descView;

  @NonNull
  public final TextView titleView;

  /**
   * A subclass finds the four views and passes them in here; _localFieldCount is the number of
   * observable fields it watches.
   */
  protected FragmentBottomSheetPrivacyUpdateTipsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button agreeButton, Button disagreeButton, TextView descView,
      TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreeButton = agreeButton;
    this.disagreeButton = disagreeButton;
    this.descView = descView;
    this.titleView = titleView;
  }

  @NonNull
  public static FragmentBottomSheetPrivacyUpdateTipsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The root and attachToRoot values go through unchanged; only the default component is added.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentBottomSheetPrivacyUpdateTipsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetPrivacyUpdateTipsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates this layout and returns its binding. When attachToRoot is false,
    // root only supplies layout params.
    return ViewDataBinding.<FragmentBottomSheetPrivacyUpdateTipsBinding>inflateInternal(inflater, R.layout.fragment_bottom_sheet_privacy_update_tips, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetPrivacyUpdateTipsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attaching, the inflated root gets no layout params from a container.
    return ViewDataBinding.<FragmentBottomSheetPrivacyUpdateTipsBinding>inflateInternal(inflater, R.layout.fragment_bottom_sheet_privacy_update_tips, null, false, component);
  }

  public static FragmentBottomSheetPrivacyUpdateTipsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomSheetPrivacyUpdateTipsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_bottom_sheet_privacy_update_tips.
    return (FragmentBottomSheetPrivacyUpdateTipsBinding)bind(component, view, R.layout.fragment_bottom_sheet_privacy_update_tips);
  }
}
