/*
 * Declares the typed view holder for the activity_route_book_detail layout: one final public field
 * per view with an id, three bindable variables (lordevio, championHeader, userId) with getters,
 * and static factories that inflate or bind. Every inflate overload and bind ends in
 * ViewDataBinding's inflateInternal or bind with that layout, which yields a concrete subclass
 * such as ActivityLordeVioDetailBindingImpl that fills the fields and implements the abstract
 * setters. Callers inflate or bind first, then set variables. The view fields stay the same
 * objects for the binding's whole life because they are final and set once in the constructor.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.xingzhe.R;
import im.xingzhe.dynamicad.DynamicAdvertisementBannerView;
import im.xingzhe.lordevio.detail.view.RouteGradeLegendHeader;
import im.xingzhe.lordevio.detail.view.RouteGradeLegendView;
import im.xingzhe.lordevio.detail.view.RouteSegmentSummaryView;
import im.xingzhe.lordevio.detail.view.RouteSlopeDistributionView;
import im.xingzhe.lordevio.detail.view.RouteSlopeProfileView;
import im.xingzhe.lordevio.detail.view.RouteSlopeSummaryView;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.ui.NoItemClickLinearLayout;
import im.xingzhe.view.AlwaysMarqueeTextView;
import im.xingzhe.view.UserAvatarView;

/**
 * Abstract because the three variable setters are left to the subclass; the fields, getters and
 * factories here hold no binding logic, and the subclass decides which variable changes reach the
 * views.
 */
public abstract class ActivityLordeVioDetailBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor from the subclass's bindings
   * array. Fields typed as plain View, like this one, btnImportSegments, btnLogin,
   * btnSendToDevice, btnShare, btnToggleTools, loginPrompt, llDownloadProgress and
   * slopeDistributionTitle, expose only the View API, so callers needing a subtype must cast.
   */
  @NonNull
  public final View authorInfo;

  @NonNull
  public final View btnImportSegments;

  @NonNull
  public final View btnLogin;

  @NonNull
  public final LinearLayout btnRear;

  @NonNull
  public final View btnSendToDevice;

  @NonNull
  public final View btnShare;

  @NonNull
  public final View btnToggleTools;

  @NonNull
  public final RouteSlopeSummaryView climbSummary;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final LinearLayout creatorIdentity;

  @NonNull
  public final RouteSlopeSummaryView descentSummary;

  @NonNull
  public final LinearLayout detailError;

  @NonNull
  public final TextView detailErrorAction;

  @NonNull
  public final TextView detailErrorMessage;

  @NonNull
  public final ProgressBar detailLoading;

  @NonNull
  public final LinearLayout estimateCard;

  @NonNull
  public final ProgressBar estimateLoading;

  @NonNull
  public final ImageView expandRouteMap;

  @NonNull
  public final RouteGradeLegendView gradeLegend;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgDownloadAction;

  /**
   * The field name differs from the view id the subclass maps to slot 26,
   * img_dynamic_route_book_middle_banner, so search by that id when changing the layout.
   */
  @NonNull
  public final DynamicAdvertisementBannerView imgDynamicLordeVioMiddleBanner;

  @NonNull
  public final ImageView imgForcastTimeInfo;

  @NonNull
  public final ImageView imgLike;

  @NonNull
  public final ImageView imgMap;

  @NonNull
  public final ImageView imgSportType;

  @NonNull
  public final NoItemClickLinearLayout llAltitude;

  @NonNull
  public final LinearLayout llCollect;

  @NonNull
  public final LinearLayout llComment;

  @NonNull
  public final LinearLayout llCommentNeedLogin;

  @NonNull
  public final LinearLayout llCreateComment;

  @NonNull
  public final LinearLayout llDownloadAction;

  @NonNull
  public final View llDownloadProgress;

  @NonNull
  public final LinearLayout llDownloaded;

  @NonNull
  public final LinearLayout llForcastError;

  @NonNull
  public final LinearLayout llForcastSpeed;

  @NonNull
  public final LinearLayout llForcastTime;

  @NonNull
  public final LinearLayout llImportDevice;

  @NonNull
  public final LinearLayout llNavi;

  @NonNull
  public final LinearLayout llSegmentIcon;

  @NonNull
  public final LinearLayout llSportType;

  @NonNull
  public final View loginPrompt;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RouteSlopeProfileView routeAltitudeChart;

  @NonNull
  public final LinearLayout routeAnalysisContainer;

  @NonNull
  public final LinearLayout routeBottomBar;

  @NonNull
  public final NestedScrollView routeDetailScroll;

  @NonNull
  public final FrameLayout routeDetailStack;

  @NonNull
  public final FrameLayout routeMapContainer;

  @NonNull
  public final RecyclerView rvComment;

  @NonNull
  public final RouteSegmentSummaryView segmentSummary;

  @NonNull
  public final RouteSlopeDistributionView slopeDistribution;

  @NonNull
  public final View slopeDistributionTitle;

  @NonNull
  public final LinearLayout slopePreviewCard;

  @NonNull
  public final RouteGradeLegendHeader slopePreviewHeader;

  @NonNull
  public final FrameLayout slopeProfileContent;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView txtAvgGrade;

  @NonNull
  public final TextView txtCommentCount;

  @NonNull
  public final TextView txtCommentNeedLogin;

  @NonNull
  public final TextView txtCreateTime;

  @NonNull
  public final TextView txtDistance;

  @NonNull
  public final TextView txtDistanceTooLong;

  @NonNull
  public final AlwaysMarqueeTextView txtDownloadAction;

  @NonNull
  public final TextView txtDownloadDesc;

  @NonNull
  public final TextView txtElevation;

  @NonNull
  public final TextView txtForcastEasyTime;

  @NonNull
  public final TextView txtForcastError;

  @NonNull
  public final TextView txtForcastErrorTitle;

  @NonNull
  public final TextView txtForcastFastTime;

  @NonNull
  public final TextView txtLikeCount;

  @NonNull
  public final AppCompatTextView txtMaxSpeed;

  @NonNull
  public final AppCompatTextView txtMinSpeed;

  @NonNull
  public final TextView txtProcessing;

  /**
   * The subclass writes lordevio's title into this view on each pass that sees a lordevio change
   * or a full invalidate, so text set here directly is overwritten by the next such pass.
   */
  @NonNull
  public final TextView txtRouteTitle;

  @NonNull
  public final TextView txtSlopeStatus;

  @NonNull
  public final TextView txtTimeNeedLogin;

  /**
   * Receives lordevio.user.username from the subclass; a null lordevio or null user leaves it
   * holding null text after the next pass, so it is cleared rather than left with the previous
   * name.
   */
  @NonNull
  public final TextView txtUserName;

  @NonNull
  public final UserAvatarView userAvatar;

  /**
   * The one variable whose subclass setter marks the views dirty and requests a rebind; the next
   * pass reads it once and derives title, description and user name from it.
   */
  @Bindable
  protected LordeVio lordevio;

  /**
   * The subclass setter stores this without a dirty bit, property notification or rebind request,
   * so changing it alone updates no view and tells no listener.
   */
  @Bindable
  protected String championHeader;

  /**
   * Handled like championHeader in the subclass: kept for getUserId, but no pass reads it.
   */
  @Bindable
  protected Long userId;

  /**
   * Parameters after the first three follow the field declaration order, which is alphabetical.
   * The subclass passes bindings slots in that same order, and because many neighbours share a
   * type such as TextView, swapping two would still compile but wire the wrong views.
   */
  protected ActivityLordeVioDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View authorInfo, View btnImportSegments, View btnLogin, LinearLayout btnRear,
      View btnSendToDevice, View btnShare, View btnToggleTools, RouteSlopeSummaryView climbSummary,
      TextView countdownText, LinearLayout creatorIdentity, RouteSlopeSummaryView descentSummary,
      LinearLayout detailError, TextView detailErrorAction, TextView detailErrorMessage,
      ProgressBar detailLoading, LinearLayout estimateCard, ProgressBar estimateLoading,
      ImageView expandRouteMap, RouteGradeLegendView gradeLegend, ImageView imgBack,
      ImageView imgDownloadAction, DynamicAdvertisementBannerView imgDynamicLordeVioMiddleBanner,
      ImageView imgForcastTimeInfo, ImageView imgLike, ImageView imgMap, ImageView imgSportType,
      NoItemClickLinearLayout llAltitude, LinearLayout llCollect, LinearLayout llComment,
      LinearLayout llCommentNeedLogin, LinearLayout llCreateComment, LinearLayout llDownloadAction,
      View llDownloadProgress, LinearLayout llDownloaded, LinearLayout llForcastError,
      LinearLayout llForcastSpeed, LinearLayout llForcastTime, LinearLayout llImportDevice,
      LinearLayout llNavi, LinearLayout llSegmentIcon, LinearLayout llSportType, View loginPrompt,
      SwipeRefreshLayout refreshLayout, RouteSlopeProfileView routeAltitudeChart,
      LinearLayout routeAnalysisContainer, LinearLayout routeBottomBar,
      NestedScrollView routeDetailScroll, FrameLayout routeDetailStack,
      FrameLayout routeMapContainer, RecyclerView rvComment,
      RouteSegmentSummaryView segmentSummary, RouteSlopeDistributionView slopeDistribution,
      View slopeDistributionTitle, LinearLayout slopePreviewCard,
      RouteGradeLegendHeader slopePreviewHeader, FrameLayout slopeProfileContent, Toolbar toolbar,
      TextView toolbarTitle, TextView txtAvgGrade, TextView txtCommentCount,
      TextView txtCommentNeedLogin, TextView txtCreateTime, TextView txtDistance,
      TextView txtDistanceTooLong, AlwaysMarqueeTextView txtDownloadAction,
      TextView txtDownloadDesc, TextView txtElevation, TextView txtForcastEasyTime,
      TextView txtForcastError, TextView txtForcastErrorTitle, TextView txtForcastFastTime,
      TextView txtLikeCount, AppCompatTextView txtMaxSpeed, AppCompatTextView txtMinSpeed,
      TextView txtProcessing, TextView txtRouteTitle, TextView txtSlopeStatus,
      TextView txtTimeNeedLogin, TextView txtUserName, UserAvatarView userAvatar) {
    // _localFieldCount is the number of observable fields the base class tracks; the subclass
    // passes 0, so nothing is observed and only the setters trigger rebinds.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is assigned exactly once here; since they are final, pointing a field at another
    // view means building a new binding.
    this.authorInfo = authorInfo;
    this.btnImportSegments = btnImportSegments;
    this.btnLogin = btnLogin;
    this.btnRear = btnRear;
    this.btnSendToDevice = btnSendToDevice;
    this.btnShare = btnShare;
    this.btnToggleTools = btnToggleTools;
    this.climbSummary = climbSummary;
    this.countdownText = countdownText;
    this.creatorIdentity = creatorIdentity;
    this.descentSummary = descentSummary;
    this.detailError = detailError;
    this.detailErrorAction = detailErrorAction;
    this.detailErrorMessage = detailErrorMessage;
    this.detailLoading = detailLoading;
    this.estimateCard = estimateCard;
    this.estimateLoading = estimateLoading;
    this.expandRouteMap = expandRouteMap;
    this.gradeLegend = gradeLegend;
    this.imgBack = imgBack;
    this.imgDownloadAction = imgDownloadAction;
    this.imgDynamicLordeVioMiddleBanner = imgDynamicLordeVioMiddleBanner;
    this.imgForcastTimeInfo = imgForcastTimeInfo;
    this.imgLike = imgLike;
    this.imgMap = imgMap;
    this.imgSportType = imgSportType;
    this.llAltitude = llAltitude;
    this.llCollect = llCollect;
    this.llComment = llComment;
    this.llCommentNeedLogin = llCommentNeedLogin;
    this.llCreateComment = llCreateComment;
    this.llDownloadAction = llDownloadAction;
    this.llDownloadProgress = llDownloadProgress;
    this.llDownloaded = llDownloaded;
    this.llForcastError = llForcastError;
    this.llForcastSpeed = llForcastSpeed;
    this.llForcastTime = llForcastTime;
    this.llImportDevice = llImportDevice;
    this.llNavi = llNavi;
    this.llSegmentIcon = llSegmentIcon;
    this.llSportType = llSportType;
    this.loginPrompt = loginPrompt;
    this.refreshLayout = refreshLayout;
    this.routeAltitudeChart = routeAltitudeChart;
    this.routeAnalysisContainer = routeAnalysisContainer;
    this.routeBottomBar = routeBottomBar;
    this.routeDetailScroll = routeDetailScroll;
    this.routeDetailStack = routeDetailStack;
    this.routeMapContainer = routeMapContainer;
    this.rvComment = rvComment;
    this.segmentSummary = segmentSummary;
    this.slopeDistribution = slopeDistribution;
    this.slopeDistributionTitle = slopeDistributionTitle;
    this.slopePreviewCard = slopePreviewCard;
    this.slopePreviewHeader = slopePreviewHeader;
    this.slopeProfileContent = slopeProfileContent;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.txtAvgGrade = txtAvgGrade;
    this.txtCommentCount = txtCommentCount;
    this.txtCommentNeedLogin = txtCommentNeedLogin;
    this.txtCreateTime = txtCreateTime;
    this.txtDistance = txtDistance;
    this.txtDistanceTooLong = txtDistanceTooLong;
    this.txtDownloadAction = txtDownloadAction;
    this.txtDownloadDesc = txtDownloadDesc;
    this.txtElevation = txtElevation;
    this.txtForcastEasyTime = txtForcastEasyTime;
    this.txtForcastError = txtForcastError;
    this.txtForcastErrorTitle = txtForcastErrorTitle;
    this.txtForcastFastTime = txtForcastFastTime;
    this.txtLikeCount = txtLikeCount;
    this.txtMaxSpeed = txtMaxSpeed;
    this.txtMinSpeed = txtMinSpeed;
    this.txtProcessing = txtProcessing;
    this.txtRouteTitle = txtRouteTitle;
    this.txtSlopeStatus = txtSlopeStatus;
    this.txtTimeNeedLogin = txtTimeNeedLogin;
    this.txtUserName = txtUserName;
    this.userAvatar = userAvatar;
  }

  /**
   * In the subclass only this setter sets a dirty bit and requests a rebind, so the views follow
   * lordevio after the next pass.
   */
  public abstract void setLordevio(@Nullable LordeVio lordevio);

  /**
   * Returns the reference the last setter call stored, or null before any call; the object is
   * returned as is, not copied.
   */
  @Nullable
  public LordeVio getLordevio() {
    return this.lordevio;
  }

  public abstract void setChampionHeader(@Nullable String championHeader);

  /**
   * Null until setChampionHeader or setVariable stores a value.
   */
  @Nullable
  public String getChampionHeader() {
    return this.championHeader;
  }

  public abstract void setUserId(@Nullable Long userId);

  /**
   * Returns the boxed Long as stored, so null means never set or set to null; unboxing it without
   * a check throws NullPointerException.
   */
  @Nullable
  public Long getUserId() {
    return this.userId;
  }

  /**
   * Uses DataBindingUtil's default component, which is null unless one was installed with
   * setDefaultComponent. With attachToRoot true the inflated hierarchy is added to root; with
   * false, root only supplies layout parameters for the top view.
   */
  @NonNull
  public static ActivityLordeVioDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so layout_ attributes on the layout's top element have nothing to
   * resolve against; the caller attaches getRoot() later, for example with setContentView.
   */
  @NonNull
  public static ActivityLordeVioDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variants taking an explicit component; every inflate overload ends here or in the next one,
   * both passing R.layout.activity_route_book_detail to inflateInternal.
   */
  @NonNull
  @Deprecated
  public static ActivityLordeVioDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds the binding for the resulting views; the cast
    // target is this abstract type, so callers see only the fields and variables declared here.
    return ViewDataBinding.<ActivityLordeVioDetailBinding>inflateInternal(inflater, R.layout.activity_route_book_detail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLordeVioDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with root null and attachToRoot false.
    return ViewDataBinding.<ActivityLordeVioDetailBinding>inflateInternal(inflater, R.layout.activity_route_book_detail, null, false, component);
  }

  /**
   * Wraps a hierarchy already inflated from activity_route_book_detail instead of inflating a new
   * one, using the default component.
   */
  public static ActivityLordeVioDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLordeVioDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed here selects which binding the base class builds, and the cast assumes
    // it is one for activity_route_book_detail.
    return (ActivityLordeVioDetailBinding)bind(component, view, R.layout.activity_route_book_detail);
  }
}
