/*
 * Gives typed access to a layout that holds a connect button, a terms checkbox and one
 * SNSInformation variable. Every static inflate and bind overload ends in ViewDataBinding with
 * R.layout.fragment_sns_platform. The shorter overloads fill in
 * DataBindingUtil.getDefaultComponent() as the component. The abstract setSnsInformation leaves it
 * to a subclass to store the value in mSnsInformation and refresh the views.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.sns.SNSInformation;

public abstract class FragmentSnsPlatformBinding extends ViewDataBinding {
  @NonNull
  public final Button btnGoConnect;

  @NonNull
  public final CheckBox checkboxTerms;

  /**
   * Holds the last value passed to setSnsInformation. It stays null until one is set, and
   * getSnsInformation returns it as is.
   */
  @Bindable
  protected SNSInformation mSnsInformation;

  /**
   * The subclass finds both views inside _root and passes them in; this constructor only stores
   * them in the public final fields.
   */
  protected FragmentSnsPlatformBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnGoConnect, CheckBox checkboxTerms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGoConnect = btnGoConnect;
    this.checkboxTerms = checkboxTerms;
  }

  public abstract void setSnsInformation(@Nullable SNSInformation snsInformation);

  @Nullable
  public SNSInformation getSnsInformation() {
    return mSnsInformation;
  }

  @NonNull
  public static FragmentSnsPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses a null parent and attachToRoot false, so the caller must add the returned root view to
   * its own hierarchy.
   */
  @NonNull
  public static FragmentSnsPlatformBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSnsPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSnsPlatformBinding>inflateInternal(inflater, R.layout.fragment_sns_platform, null, false, component);
  }

  /**
   * The variant that all non-component inflate overloads reach; root and attachToRoot are passed
   * straight to inflateInternal together with the layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentSnsPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSnsPlatformBinding>inflateInternal(inflater, R.layout.fragment_sns_platform, root, attachToRoot, component);
  }

  @Deprecated
  public static FragmentSnsPlatformBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSnsPlatformBinding)bind(component, view, R.layout.fragment_sns_platform);
  }

  /**
   * Looks up the binding for an already inflated view, using the fragment_sns_platform layout id
   * and the default component.
   */
  public static FragmentSnsPlatformBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
