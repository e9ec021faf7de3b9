/*
 * Exposes twenty-one views from R.layout.activity_route_slope_insight as public final fields,
 * including a map area, a slope profile, climb and descent summaries, uphill and downhill filter
 * texts, and a table list. A subclass constructor supplies the views, and the static inflate and
 * bind overloads all route to ViewDataBinding with that layout id fixed, filling in
 * DataBindingUtil's default component when none is given. No variables or binding logic are
 * declared here.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.lordevio.detail.view.RouteSlopeProfileView;
import im.xingzhe.lordevio.detail.view.RouteSlopeSummaryView;

public abstract class ActivityRouteSlopeInsightBinding extends ViewDataBinding {
  @NonNull
  public final TextView altitudeHelpText;

  @NonNull
  public final LinearLayout analysisPanel;

  @NonNull
  public final TextView analysisStatusText;

  /**
   * The same RouteSlopeSummaryView type is also used for descentSummary, so the two are told apart
   * only by which field holds them.
   */
  @NonNull
  public final RouteSlopeSummaryView climbSummary;

  @NonNull
  public final FrameLayout closeMapContainer;

  @NonNull
  public final RouteSlopeSummaryView descentSummary;

  @NonNull
  public final TextView downhillFilterText;

  /**
   * A CoordinatorLayout, held separately from the root passed to the superclass.
   */
  @NonNull
  public final CoordinatorLayout insightRoot;

  @NonNull
  public final SwitchCompat insightSwitch;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout mapLayers;

  @NonNull
  public final FrameLayout mapOverview;

  @NonNull
  public final LinearLayout mapTools;

  @NonNull
  public final FrameLayout panelHandle;

  @NonNull
  public final LinearLayout panelTitle;

  @NonNull
  public final TextView showAllText;

  @NonNull
  public final RouteSlopeProfileView slopeProfile;

  @NonNull
  public final LinearLayout summaryHeader;

  @NonNull
  public final LinearLayout tableHeader;

  /**
   * Despite its name, this field holds a RecyclerView, so scrolling and items go through its
   * adapter and layout manager.
   */
  @NonNull
  public final RecyclerView tableScroll;

  @NonNull
  public final TextView uphillFilterText;

  /**
   * Parameters arrive alphabetically by parameter name, and several are renamed on storage:
   * altitudeHelp becomes altitudeHelpText, analysisStatus becomes analysisStatusText, closeMap
   * becomes closeMapContainer, downhillFilter becomes downhillFilterText, showAll becomes
   * showAllText and uphillFilter becomes uphillFilterText. A subclass must pass the views in
   * exactly this order, or each one lands in the wrong field or fails its cast.
   */
  protected ActivityRouteSlopeInsightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView altitudeHelp, LinearLayout analysisPanel,
      TextView analysisStatus, RouteSlopeSummaryView climbSummary, FrameLayout closeMap,
      RouteSlopeSummaryView descentSummary, TextView downhillFilter, CoordinatorLayout insightRoot,
      SwitchCompat insightSwitch, FrameLayout mapContainer, FrameLayout mapLayers,
      FrameLayout mapOverview, LinearLayout mapTools, FrameLayout panelHandle,
      LinearLayout panelTitle, TextView showAll, RouteSlopeProfileView slopeProfile,
      LinearLayout summaryHeader, LinearLayout tableHeader, RecyclerView tableScroll,
      TextView uphillFilter) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.altitudeHelpText = altitudeHelp;
    this.analysisPanel = analysisPanel;
    this.analysisStatusText = analysisStatus;
    this.climbSummary = climbSummary;
    this.closeMapContainer = closeMap;
    this.descentSummary = descentSummary;
    this.downhillFilterText = downhillFilter;
    this.insightRoot = insightRoot;
    this.insightSwitch = insightSwitch;
    this.mapContainer = mapContainer;
    this.mapLayers = mapLayers;
    this.mapOverview = mapOverview;
    this.mapTools = mapTools;
    this.panelHandle = panelHandle;
    this.panelTitle = panelTitle;
    this.showAllText = showAll;
    this.slopeProfile = slopeProfile;
    this.summaryHeader = summaryHeader;
    this.tableHeader = tableHeader;
    this.tableScroll = tableScroll;
    this.uphillFilterText = uphillFilter;
  }

  @NonNull
  public static ActivityRouteSlopeInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with whatever default component DataBindingUtil holds at call time.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityRouteSlopeInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout; root and attachToRoot follow LayoutInflater's
    // rules, so a null root yields a detached view.
    return ViewDataBinding.<ActivityRouteSlopeInsightBinding>inflateInternal(inflater, R.layout.activity_route_slope_insight, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRouteSlopeInsightBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityRouteSlopeInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach flag mean the caller must add the returned root view itself.
    return ViewDataBinding.<ActivityRouteSlopeInsightBinding>inflateInternal(inflater, R.layout.activity_route_slope_insight, null, false, component);
  }

  public static ActivityRouteSlopeInsightBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityRouteSlopeInsightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view was inflated from this class's layout, because the layout
    // id is passed through unchanged.
    return (ActivityRouteSlopeInsightBinding)bind(component, view, R.layout.activity_route_slope_insight);
  }
}
