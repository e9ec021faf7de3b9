/*
 * Declares the typed view fields for the activity_intro_nav_pro layout and the static ways to
 * inflate or bind it. It declares no data variables; the eleven views are passed in once through
 * the protected constructor and kept in public final fields. Each non-deprecated inflate and bind
 * overload fills in DataBindingUtil's default component and forwards to a deprecated overload,
 * which hands the layout id to ViewDataBinding so that the matching implementation class is built.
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

public abstract class ActivityIntroNavProBinding extends ViewDataBinding {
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
   * Called by the implementation class, whose super call must give the views in exactly this
   * parameter order; swapping two views of the same type would still compile.
   */
  protected ActivityIntroNavProBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnLearnMore, TextView btnScanPair,
      ImageView ivFeatureBluetooth, ImageView ivFeatureGps, ImageView ivFeatureRoute,
      ImageView ivFeatureScreen, ImageView ivFeatureWaterproof, ImageView ivFeatureWifi,
      LinearLayout layoutDots, LinearLayout mainLayout, ViewPager2 viewPagerImages) {
    // _localFieldCount is the number of observable fields the subclass tracks.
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
  public static ActivityIntroNavProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIntroNavProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; attachToRoot decides whether the inflated view is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIntroNavProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityIntroNavProBinding>inflateInternal(inflater, R.layout.activity_intro_nav_pro, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityIntroNavProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root element's layout parameters have
    // no parent to be resolved against.
    return ViewDataBinding.<ActivityIntroNavProBinding>inflateInternal(inflater, R.layout.activity_intro_nav_pro, null, false, component);
  }

  public static ActivityIntroNavProBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIntroNavProBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding for this layout id; the cast holds because that id maps
    // to this class.
    return (ActivityIntroNavProBinding)bind(component, view, R.layout.activity_intro_nav_pro);
  }
}
