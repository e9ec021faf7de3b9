/*
 * Exposes final, typed references to 50 views of the quick navigation layout, the root included.
 * These cover a map container, a top bar, map control buttons, and a bottom sheet. The sheet holds
 * search, destination and route preview panels, with distance, duration and elevation readouts and
 * an elevation chart. A subclass hands in the views already cast, in one fixed argument order, and
 * this class only stores them. The static inflate and bind factories tie the class to
 * R.layout.activity_xlink_quick_nav. The overloads without a component forward to deprecated ones
 * with DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.view.line.LordeVioAltitudeChartView;

public abstract class ActivityXlinkQuickNavBinding extends ViewDataBinding {

    @NonNull
    public final CardView btnClose;

    @NonNull
    public final LinearLayout btnFavorite;

    @NonNull
    public final LinearLayout btnLocate;

    @NonNull
    public final LinearLayout btnMapTile;

    @NonNull
    public final TextView btnPreviewCancel;

    @NonNull
    public final LinearLayout btnQuickNav;

    /**
     * Typed only as View, so any widget with this id passes the cast; callers get only View
     * methods, such as click listeners and visibility, without a further cast.
     */
    @NonNull
    public final View btnSearchBack;

    @NonNull
    public final LinearLayout btnSendToDevice;

    @NonNull
    public final CardView btnTopBack;

    @NonNull
    public final LinearLayout destinationPanel;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final LinearLayout favoriteSection;

    /**
     * Also typed as plain View, so the clear-keyword control may be any view class in the layout.
     */
    @NonNull
    public final View imgDeleteKeyWord;

    @NonNull
    public final ImageView ivDestinationFavorite;

    @NonNull
    public final LinearLayout llNoData;

    @NonNull
    public final LinearLayout mapControlPanel;

    @NonNull
    public final LinearLayout previewHeader;

    @NonNull
    public final LinearLayout previewPanel;

    @NonNull
    public final LinearLayout quickNavBottomSheet;

    /**
     * Filled from the quickNavMapContainer argument; the field name differs from the parameter, so
     * trace it by the parameter when matching layout ids.
     */
    @NonNull
    public final FrameLayout mapContainer;

    @NonNull
    public final LinearLayout recentSection;

    /**
     * Filled from the argument named root; the Impl passes bindings slot 0, the layout's root
     * view, so this field is the same object getRoot() returns.
     */
    @NonNull
    public final CoordinatorLayout clQuickNavRoot;

    @NonNull
    public final LordeVioAltitudeChartView routeElevationChart;

    @NonNull
    public final RecyclerView rvFavoritePoints;

    @NonNull
    public final RecyclerView rvRecentPoints;

    @NonNull
    public final RecyclerView rvSearchLocation;

    @NonNull
    public final TextView searchEmptyHint;

    @NonNull
    public final LinearLayout searchHeader;

    @NonNull
    public final LinearLayout searchInputContainer;

    @NonNull
    public final LinearLayout searchPanel;

    /**
     * Filled from the searchResultContent argument despite its ll prefix; it is a FrameLayout, not
     * a LinearLayout.
     */
    @NonNull
    public final FrameLayout llSearchResult;

    @NonNull
    public final LinearLayout searchStoredContent;

    @NonNull
    public final LinearLayout topNavigationPanel;

    /**
     * Filled from the topNavigationSpacer argument.
     */
    @NonNull
    public final Space navigationTopSpacer;

    @NonNull
    public final CardView topSearchBar;

    @NonNull
    public final TextView tvDestinationFavorite;

    @NonNull
    public final TextView tvDestinationPanelName;

    @NonNull
    public final TextView tvDestinationSubtitle;

    @NonNull
    public final TextView tvDistanceLabel;

    @NonNull
    public final TextView tvDistanceUnit;

    @NonNull
    public final TextView tvDistanceValue;

    @NonNull
    public final TextView tvDurationLabel;

    @NonNull
    public final TextView tvDurationValue;

    @NonNull
    public final TextView tvElevationLabel;

    @NonNull
    public final TextView tvElevationUnit;

    @NonNull
    public final TextView tvElevationValue;

    /**
     * Filled from the tvPreviewTitle argument.
     */
    @NonNull
    public final TextView previewTitleText;

    @NonNull
    public final TextView tvTopSearchText;

    @NonNull
    public final TextView txtClearRecent;

    @NonNull
    public final TextView txtSearch;

    protected ActivityXlinkQuickNavBinding(Object _bindingComponent, View _root,
            int _localFieldCount, CardView btnClose, LinearLayout btnFavorite,
            LinearLayout btnLocate, LinearLayout btnMapTile, TextView btnPreviewCancel,
            LinearLayout btnQuickNav, View btnSearchBack, LinearLayout btnSendToDevice,
            CardView btnTopBack, LinearLayout destinationPanel, EditText etSearch,
            LinearLayout favoriteSection, View imgDeleteKeyWord,
            ImageView ivDestinationFavorite, LinearLayout llNoData,
            LinearLayout mapControlPanel, LinearLayout previewHeader,
            LinearLayout previewPanel, LinearLayout quickNavBottomSheet,
            FrameLayout quickNavMapContainer, LinearLayout recentSection,
            CoordinatorLayout root, LordeVioAltitudeChartView routeElevationChart,
            RecyclerView rvFavoritePoints, RecyclerView rvRecentPoints,
            RecyclerView rvSearchLocation, TextView searchEmptyHint,
            LinearLayout searchHeader, LinearLayout searchInputContainer,
            LinearLayout searchPanel, FrameLayout searchResultContent,
            LinearLayout searchStoredContent, LinearLayout topNavigationPanel,
            Space topNavigationSpacer, CardView topSearchBar, TextView tvDestinationFavorite,
            TextView tvDestinationPanelName, TextView tvDestinationSubtitle,
            TextView tvDistanceLabel, TextView tvDistanceUnit, TextView tvDistanceValue,
            TextView tvDurationLabel, TextView tvDurationValue, TextView tvElevationLabel,
            TextView tvElevationUnit, TextView tvElevationValue, TextView tvPreviewTitle,
            TextView tvTopSearchText, TextView txtClearRecent, TextView txtSearch) {
        // Arguments are positional, with seventeen TextView and eighteen LinearLayout parameters
        // among them. Swapping two of the same type still compiles and silently wires the wrong
        // view, so the order must stay aligned with the subclass's casts.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClose = btnClose;
        this.btnFavorite = btnFavorite;
        this.btnLocate = btnLocate;
        this.btnMapTile = btnMapTile;
        this.btnPreviewCancel = btnPreviewCancel;
        this.btnQuickNav = btnQuickNav;
        this.btnSearchBack = btnSearchBack;
        this.btnSendToDevice = btnSendToDevice;
        this.btnTopBack = btnTopBack;
        this.destinationPanel = destinationPanel;
        this.etSearch = etSearch;
        this.favoriteSection = favoriteSection;
        this.imgDeleteKeyWord = imgDeleteKeyWord;
        this.ivDestinationFavorite = ivDestinationFavorite;
        this.llNoData = llNoData;
        this.mapControlPanel = mapControlPanel;
        this.previewHeader = previewHeader;
        this.previewPanel = previewPanel;
        this.quickNavBottomSheet = quickNavBottomSheet;
        this.mapContainer = quickNavMapContainer;
        this.recentSection = recentSection;
        this.clQuickNavRoot = root;
        this.routeElevationChart = routeElevationChart;
        this.rvFavoritePoints = rvFavoritePoints;
        this.rvRecentPoints = rvRecentPoints;
        this.rvSearchLocation = rvSearchLocation;
        this.searchEmptyHint = searchEmptyHint;
        this.searchHeader = searchHeader;
        this.searchInputContainer = searchInputContainer;
        this.searchPanel = searchPanel;
        this.llSearchResult = searchResultContent;
        this.searchStoredContent = searchStoredContent;
        this.topNavigationPanel = topNavigationPanel;
        this.navigationTopSpacer = topNavigationSpacer;
        this.topSearchBar = topSearchBar;
        this.tvDestinationFavorite = tvDestinationFavorite;
        this.tvDestinationPanelName = tvDestinationPanelName;
        this.tvDestinationSubtitle = tvDestinationSubtitle;
        this.tvDistanceLabel = tvDistanceLabel;
        this.tvDistanceUnit = tvDistanceUnit;
        this.tvDistanceValue = tvDistanceValue;
        this.tvDurationLabel = tvDurationLabel;
        this.tvDurationValue = tvDurationValue;
        this.tvElevationLabel = tvElevationLabel;
        this.tvElevationUnit = tvElevationUnit;
        this.tvElevationValue = tvElevationValue;
        this.previewTitleText = tvPreviewTitle;
        this.tvTopSearchText = tvTopSearchText;
        this.txtClearRecent = txtClearRecent;
        this.txtSearch = txtSearch;
    }

    @NonNull
    public static ActivityXlinkQuickNavBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses whatever default component DataBindingUtil holds, which is null unless one was
        // registered.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityXlinkQuickNavBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and detached, so no parent layout params are applied; the caller
        // must attach the root, for instance with setContentView(binding.getRoot()).
        return ViewDataBinding.<ActivityXlinkQuickNavBinding>inflateInternal(inflater, R.layout.activity_xlink_quick_nav, null, false, component);
    }

    @NonNull
    public static ActivityXlinkQuickNavBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same default-component forwarding as the one-argument form, passing parent and
        // attachToRoot through unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityXlinkQuickNavBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root during inflation, yet
        // getRoot() on the result is the layout's own root, not root.
        return ViewDataBinding.<ActivityXlinkQuickNavBinding>inflateInternal(inflater, R.layout.activity_xlink_quick_nav, root, attachToRoot, component);
    }

    public static ActivityXlinkQuickNavBinding bind(@NonNull View view) {
        // For a view already inflated from this layout, for example by setContentView.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityXlinkQuickNavBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only when the binding found for this layout id is an instance of this
        // class; otherwise it throws ClassCastException.
        return (ActivityXlinkQuickNavBinding)bind(component, view, R.layout.activity_xlink_quick_nav);
    }
}
