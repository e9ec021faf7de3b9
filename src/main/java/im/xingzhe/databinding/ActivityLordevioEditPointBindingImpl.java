/*
 * Pushes three bound values into the route-point editing screen: an action handler, a preview flag
 * and a route line type. Each setter stores its value, raises its own bit in mDirtyFlags, notifies
 * the property id and requests a rebind. executeBindings then takes and clears the bits under the
 * lock and updates only the views whose mask matches. The preview flag drives the preview bar's
 * visibility. The eight click listeners are installed only on a full invalidation, and they look
 * up the handler when tapped.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityLordevioEditPointBindingImpl extends ActivityLordevioEditPointBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The slot numbers here feed the private constructor's casts in the same order, 1 to 22, so
    // adding an id means shifting both lists.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_back_to_edit, 1);
    sViewsWithIds.put(R.id.btn_confirm, 2);
    sViewsWithIds.put(R.id.btn_landing_point, 3);
    sViewsWithIds.put(R.id.btn_preview_route, 4);
    sViewsWithIds.put(R.id.btn_save, 5);
    sViewsWithIds.put(R.id.fl_save, 6);
    sViewsWithIds.put(R.id.item_avg_grade, 7);
    sViewsWithIds.put(R.id.item_avg_grade_unit, 8);
    sViewsWithIds.put(R.id.item_distance, 9);
    sViewsWithIds.put(R.id.item_distance_unit, 10);
    sViewsWithIds.put(R.id.item_elevation_gain, 11);
    sViewsWithIds.put(R.id.item_elevation_gain_unit, 12);
    sViewsWithIds.put(R.id.ll_map_tile, 13);
    sViewsWithIds.put(R.id.ll_pre_view, 14);
    sViewsWithIds.put(R.id.ll_question, 15);
    sViewsWithIds.put(R.id.ll_search_lorde_vio, 16);
    sViewsWithIds.put(R.id.ll_show_line, 17);
    sViewsWithIds.put(R.id.map_container_route, 18);
    sViewsWithIds.put(R.id.progress_save, 19);
    sViewsWithIds.put(R.id.recycler_view, 20);
    sViewsWithIds.put(R.id.route_altitude_chart_view, 21);
    sViewsWithIds.put(R.id.view_target, 22);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @Nullable
  private im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 mActionHandler;
  @Nullable
  private java.lang.Boolean mIsPreview;
  @Nullable
  private java.lang.Integer mRouteLineType;

  public ActivityLordevioEditPointBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 23 slots: the root at 0 plus the 22 ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }

  private ActivityLordevioEditPointBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observed fields, hence the 0. A view whose type in the layout differs from its cast here
    // fails with ClassCastException during construction.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.Button) bindings[2]
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[5]
        , (android.widget.FrameLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.FrameLayout) bindings[18]
        , (android.widget.ProgressBar) bindings[19]
        , (androidx.recyclerview.widget.RecyclerView) bindings[20]
        , (im.xingzhe.view.line.LordeVioAltitudeChartView) bindings[21]
        , (android.view.View) bindings[22]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 is the full-pass flag. It also lies inside the 0xa mask (0x8 & 0xa = 0x8), so the
      // first pass both installs the listeners and applies the preview visibility.
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Maps the three known variable ids to their setters. Any other id changes nothing and returns
    // false, and a value of the wrong type fails the cast with ClassCastException.
    boolean variableSet = true;
    if (2 == variableId) {
      setActionHandler((im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2) variable);
    }
    else if (123 == variableId) {
      setIsPreview((java.lang.Boolean) variable);
    }
    else if (190 == variableId) {
      setRouteLineType((java.lang.Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActionHandler(@Nullable im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler) {
    this.mActionHandler = actionHandler;
    synchronized(this) {
      // Bit 0x1 is in neither mask tested by executeBindings, so a new handler alters no view.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setIsPreview(@Nullable java.lang.Boolean isPreview) {
    this.mIsPreview = isPreview;
    synchronized(this) {
      // Bit 0x2 lies in the 0xa mask, so a new preview value reapplies the bar's visibility on the
      // next pass.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(123);
    super.requestRebind();
  }

  @Override
  public void setRouteLineType(@Nullable java.lang.Integer routeLineType) {
    this.mRouteLineType = routeLineType;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(190);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Copying and clearing inside one lock means a setter that runs during the pass raises its
      // bit again for the next pass instead of having it wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The preview bar shows while the route is previewed.
    if ((dirtyFlags & 0xaL) != 0) {
      im.xingzhe.databinding.BindingAdapters.visibility(this.llPreView, this.mIsPreview);
    }
    // Each control calls the screen's handler (read at the tap, so a later handler needs no rebind).
    if ((dirtyFlags & 0x8L) != 0) {
      // A tap made while no handler is set does nothing.
      this.btnBackToEdit.setOnClickListener(v -> { if (mActionHandler != null) mActionHandler.onBackToEdit(); });
      this.btnConfirm.setOnClickListener(v -> { if (mActionHandler != null) mActionHandler.onConfirmLordevio(); });
      this.btnLandingPoint.setOnClickListener(v -> { if (mActionHandler != null) mActionHandler.onLandingPoint(); });
      this.btnPreviewRoute.setOnClickListener(v -> { if (mActionHandler != null) mActionHandler.onPreview(); });
      this.llMapTile.setOnClickListener(v -> { if (mActionHandler != null) mActionHandler.onChangeMapTile(); });
      this.llQuestion.setOnClickListener(v -> { if (mActionHandler != null) mActionHandler.onGoQuestion(); });
      this.llSearchLordeVio.setOnClickListener(v -> { if (mActionHandler != null) mActionHandler.onSearch(); });
      this.llShowLine.setOnClickListener(v -> { if (mActionHandler != null) mActionHandler.onMoveToRouteBound(); });
    }
  }

  /**
   * All bits start set, so the binding reads as pending until the constructor's invalidateAll
   * replaces them with 0x8.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): actionHandler
      flag 1 (0x2L): isPreview
      flag 2 (0x4L): routeLineType
      flag 3 (0x8L): null
  flag mapping end*/
}
