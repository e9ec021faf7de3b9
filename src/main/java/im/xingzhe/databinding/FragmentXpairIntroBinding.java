/*
 * Exposes the intro image, the tips container and the next button of the fragment_xpair_intro
 * layout as public final fields; the layout binds no variables. Callers get an instance from a
 * static inflate overload, which inflates the layout by id and returns the concrete subclass, or
 * from bind on a view already inflated from this layout.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the fragment_xpair_intro layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentXpairIntroBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgIntro;

  @NonNull
  public final android.widget.LinearLayout llTips;

  @NonNull
  public final android.widget.Button tvNext;

  /**
   * Stores the three views in the order the subclass passes them; no lookup happens here.
   */
  protected FragmentXpairIntroBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgIntro, android.widget.LinearLayout llTips, android.widget.Button tvNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgIntro = imgIntro;
    this.llTips = llTips;
    this.tvNext = tvNext;
  }

  @NonNull
  public static FragmentXpairIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXpairIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentXpairIntroBinding>inflateInternal(inflater, R.layout.fragment_xpair_intro, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXpairIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXpairIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and no attaching, so the caller must add getRoot() to a hierarchy.
    return ViewDataBinding.<FragmentXpairIntroBinding>inflateInternal(inflater, R.layout.fragment_xpair_intro, null, false, component);
  }

  public static FragmentXpairIntroBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXpairIntroBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding class ViewDataBinding creates for the view.
    return (FragmentXpairIntroBinding)bind(component, view, R.layout.fragment_xpair_intro);
  }
}
