/*
 * Declares the typed view fields for the activity_intro_nav_pro_c3 layout and the static ways to
 * inflate or bind it. It has no data variables; eleven views arrive once through the protected
 * constructor and stay in public final fields. The non-deprecated inflate and bind overloads
 * supply DataBindingUtil's default component and forward to deprecated overloads, which pass the
 * layout id to ViewDataBinding so that it builds the matching implementation.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import im.xingzhe.R;

public abstract class ActivityIntroNavProC3Binding extends ViewDataBinding {
  @NonNull
  public final TextView btnLearnMore;

  @NonNull
  public final TextView btnScanPair;

  @NonNull
  public final ImageView ivFeatureBluetooth;

  @NonNull
  public final ImageView ivFeatureGps;

  @NonNull
  public final ImageView ivFeatureRoute;

  @NonNull
  public final ImageView ivFeatureScreen;

  @NonNull
  public final ImageView ivFeatureWaterproof;

  @NonNull
  public final ImageView ivFeatureWifi;

  @NonNull
  public final LinearLayout layoutDots;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ViewPager2 viewPagerImages;

  /**
   * The implementation's super call must pass the views in exactly this order; two swapped views
   * of the same type would compile and end up in the wrong fields.
   */
  protected ActivityIntroNavProC3Binding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnLearnMore, TextView btnScanPair,
      ImageView ivFeatureBluetooth, ImageView ivFeatureGps, ImageView ivFeatureRoute,
      ImageView ivFeatureScreen, ImageView ivFeatureWaterproof, ImageView ivFeatureWifi,
      LinearLayout layoutDots, LinearLayout mainLayout, ViewPager2 viewPagerImages) {
    // _localFieldCount tells the base class how many observable fields the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLearnMore = btnLearnMore;
    this.btnScanPair = btnScanPair;
    this.ivFeatureBluetooth = ivFeatureBluetooth;
    this.ivFeatureGps = ivFeatureGps;
    this.ivFeatureRoute = ivFeatureRoute;
    this.ivFeatureScreen = ivFeatureScreen;
    this.ivFeatureWaterproof = ivFeatureWaterproof;
    this.ivFeatureWifi = ivFeatureWifi;
    this.layoutDots = layoutDots;
    this.mainLayout = mainLayout;
    this.viewPagerImages = viewPagerImages;
  }

  @NonNull
  public static ActivityIntroNavProC3Binding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the deprecated two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIntroNavProC3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated layout is added to root or only uses it as a
    // parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIntroNavProC3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityIntroNavProC3Binding>inflateInternal(inflater, R.layout.activity_intro_nav_pro_c3, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityIntroNavProC3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached.
    return ViewDataBinding.<ActivityIntroNavProC3Binding>inflateInternal(inflater, R.layout.activity_intro_nav_pro_c3, null, false, component);
  }

  public static ActivityIntroNavProC3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIntroNavProC3Binding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks the binding up by this layout id; the cast relies on that id mapping to
    // this class.
    return (ActivityIntroNavProC3Binding)bind(component, view, R.layout.activity_intro_nav_pro_c3);
  }
}
