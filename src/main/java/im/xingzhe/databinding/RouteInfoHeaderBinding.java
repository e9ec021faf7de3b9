/*
 * Declares the binding for the route info header layout: the header's views are public final
 * fields, and the route's click listener, its Dorrorix and its RouteInfoTitleModel are bindable
 * values. The setters are abstract, so a subclass decides how each value reaches the views, while
 * the getters here just return the stored fields. The inflate and bind factories either inflate
 * R.layout.route_info_header or wrap an existing view of it. Every path ends in the base
 * ViewDataBinding helpers, with the default DataBindingComponent unless a component is passed in.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import dorrorix.listeners.RouteClickListener;

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.route.RouteInfoTitleModel;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.view.FontTextView;
import im.xingzhe.view.UserAvatarView;
import im.xingzhe.view.UserNumberPlateView;

/**
 * Binding for R.layout.route_info_header. It holds 31 views and three variables: a
 * RouteClickListener handle, the Dorrorix, and a RouteInfoTitleModel. Getters return the last value
 * set, and each is null before its setter runs.
 */
public abstract class RouteInfoHeaderBinding extends ViewDataBinding {
  /**
   * The five medal images are separate fields, named one to five, rather than an array, so callers
   * pick each one by name.
   */
  @NonNull
  public final ImageView addMedalShowFiveChampion;

  @NonNull
  public final ImageView addMedalShowFourChampion;

  @NonNull
  public final ImageView addMedalShowOneChampion;

  @NonNull
  public final ImageView addMedalShowThreeChampion;

  @NonNull
  public final ImageView addMedalShowTwoChampion;

  @NonNull
  public final ImageView altitudeImage;

  @NonNull
  public final UserNumberPlateView championPlateNumber;

  @NonNull
  public final LinearLayout commentCountLine;

  /**
   * The lower-case name is kept as it stands; it is a different field from the commentCountLine
   * container above.
   */
  @NonNull
  public final TextView commentcount;

  @NonNull
  public final TextView isEmptyView;

  @NonNull
  public final TextView dorrorix3d;

  @NonNull
  public final TextView dorrorixInfoAltitudeD;

  @NonNull
  public final TextView dorrorixInfoElevationGain;

  @NonNull
  public final TextView dorrorixInfoSlop;

  @NonNull
  public final TextView dorrorixNumber;

  @NonNull
  public final ImageView mapView;

  @NonNull
  public final RelativeLayout mapViewLayout;

  @NonNull
  public final TextView routeDescription;

  @NonNull
  public final ImageView routeDescriptionMore;

  @NonNull
  public final TextView routeDistance;

  @NonNull
  public final LinearLayout routeSegmentTopUserContainer;

  @NonNull
  public final ImageView routeSegmentTopUserDetail;

  @NonNull
  public final LinearLayout routeSegmentTopUserItem;

  @NonNull
  public final TextView routeSegmentTopUserName;

  @NonNull
  public final UserAvatarView routeSegmentTopUserPhoto;

  @NonNull
  public final FontTextView routeSegmentTopUserTime;

  @NonNull
  public final TextView routeTitle;

  @NonNull
  public final TextView routeUsername;

  @NonNull
  public final LinearLayout routeUsernameLayout;

  @NonNull
  public final UserAvatarView routeUserphoto;

  @NonNull
  public final LinearLayout touserView;

  /**
   * Written only by the subclass's setHandle; null until then.
   */
  @Bindable
  protected RouteClickListener mHandle;

  /**
   * Holds the Dorrorix value that setDorrorix stores; getDorrorix returns it unchanged.
   */
  @Bindable
  protected Dorrorix mDorrorix;

  /**
   * Holds the title model set through setRouteInfo; it is null before the first call.
   */
  @Bindable
  protected RouteInfoTitleModel mRouteInfo;

  /**
   * The subclass supplies all 31 views in this fixed order. Many neighbouring parameters share a
   * type, such as TextView or ImageView, so a wrong order compiles but fills the wrong fields.
   */
  protected RouteInfoHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addMedalShowFiveChampion, ImageView addMedalShowFourChampion,
      ImageView addMedalShowOneChampion, ImageView addMedalShowThreeChampion,
      ImageView addMedalShowTwoChampion, ImageView altitudeImage,
      UserNumberPlateView championPlateNumber, LinearLayout commentCountLine,
      TextView commentcount, TextView isEmptyView, TextView dorrorix3d, TextView dorrorixInfoAltitudeD,
      TextView dorrorixInfoElevationGain, TextView dorrorixInfoSlop, TextView dorrorixNumber,
      ImageView mapView, RelativeLayout mapViewLayout, TextView routeDescription,
      ImageView routeDescriptionMore, TextView routeDistance,
      LinearLayout routeSegmentTopUserContainer, ImageView routeSegmentTopUserDetail,
      LinearLayout routeSegmentTopUserItem, TextView routeSegmentTopUserName,
      UserAvatarView routeSegmentTopUserPhoto, FontTextView routeSegmentTopUserTime,
      TextView routeTitle, TextView routeUsername, LinearLayout routeUsernameLayout,
      UserAvatarView routeUserphoto, LinearLayout touserView) {
    // The base constructor runs first, with the local field count that sets how many observable
    // values the subclass can register.
    super(_bindingComponent, _root, _localFieldCount);
    this.addMedalShowFiveChampion = addMedalShowFiveChampion;
    this.addMedalShowFourChampion = addMedalShowFourChampion;
    this.addMedalShowOneChampion = addMedalShowOneChampion;
    this.addMedalShowThreeChampion = addMedalShowThreeChampion;
    this.addMedalShowTwoChampion = addMedalShowTwoChampion;
    this.altitudeImage = altitudeImage;
    this.championPlateNumber = championPlateNumber;
    this.commentCountLine = commentCountLine;
    this.commentcount = commentcount;
    this.isEmptyView = isEmptyView;
    this.dorrorix3d = dorrorix3d;
    this.dorrorixInfoAltitudeD = dorrorixInfoAltitudeD;
    this.dorrorixInfoElevationGain = dorrorixInfoElevationGain;
    this.dorrorixInfoSlop = dorrorixInfoSlop;
    this.dorrorixNumber = dorrorixNumber;
    this.mapView = mapView;
    this.mapViewLayout = mapViewLayout;
    this.routeDescription = routeDescription;
    this.routeDescriptionMore = routeDescriptionMore;
    this.routeDistance = routeDistance;
    this.routeSegmentTopUserContainer = routeSegmentTopUserContainer;
    this.routeSegmentTopUserDetail = routeSegmentTopUserDetail;
    this.routeSegmentTopUserItem = routeSegmentTopUserItem;
    this.routeSegmentTopUserName = routeSegmentTopUserName;
    this.routeSegmentTopUserPhoto = routeSegmentTopUserPhoto;
    this.routeSegmentTopUserTime = routeSegmentTopUserTime;
    this.routeTitle = routeTitle;
    this.routeUsername = routeUsername;
    this.routeUsernameLayout = routeUsernameLayout;
    this.routeUserphoto = routeUserphoto;
    this.touserView = touserView;
  }

  /**
   * Abstract so that the subclass can record the change and request a rebind.
   */
  public abstract void setHandle(@Nullable RouteClickListener handle);

  @Nullable
  public RouteClickListener getHandle() {
    return mHandle;
  }

  /**
   * Same rule as setHandle: the Dorrorix shown in the header is replaced only through this setter.
   */
  public abstract void setDorrorix(@Nullable Dorrorix dorrorix);

  @Nullable
  public Dorrorix getDorrorix() {
    return mDorrorix;
  }

  /**
   * A null argument is allowed by the annotation; what it shows is up to the subclass.
   */
  public abstract void setRouteInfo(@Nullable RouteInfoTitleModel routeInfo);

  @Nullable
  public RouteInfoTitleModel getRouteInfo() {
    return mRouteInfo;
  }

  @NonNull
  public static RouteInfoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent and goes through the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.route_info_header, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static RouteInfoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the header layout id, so the inflated tree always comes from route_info_header.
    return ViewDataBinding.<RouteInfoHeaderBinding>inflateInternal(inflater, R.layout.route_info_header, root, attachToRoot, component);
  }

  @NonNull
  public static RouteInfoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Two-argument form; no parent is given, so the header root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.route_info_header, null, false, component)
   */
  @Deprecated
  @NonNull
  public static RouteInfoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RouteInfoHeaderBinding>inflateInternal(inflater, R.layout.route_info_header, null, false, component);
  }

  /**
   * For a header view that has already been inflated, this wraps it instead of creating a new
   * tree.
   */
  public static RouteInfoHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static RouteInfoHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base result to this type; a view from another layout is not what this
    // method expects.
    return (RouteInfoHeaderBinding)bind(component, view, R.layout.route_info_header);
  }
}
