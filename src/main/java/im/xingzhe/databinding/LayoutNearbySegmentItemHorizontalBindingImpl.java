/*
 * Resolves the horizontal item views and keeps one dirty bit per variable, plus a full-refresh
 * bit, in mDirtyFlags. setUnitType and setLordevio each store their value, set their bit, notify
 * and request a rebind. executeBindings takes and clears the bits under the lock, then writes only
 * the views whose inputs changed. The title view depends on lordevio, and the two unit views
 * depend on unitType.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.list.segmenthot.Data;

/**
 * Writes the lordevio title and the distance and elevation unit labels. Setters only mark dirty
 * bits; the views change only in executeBindings.
 */
public class LayoutNearbySegmentItemHorizontalBindingImpl extends LayoutNearbySegmentItemHorizontalBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 4 to 7 are the views passed to the base constructor. Slots 0 to 3 are the root layout
    // and the title, distance-unit and elevation-unit text views.
    sViewsWithIds.put(R.id.img_rb, 4);
    sViewsWithIds.put(R.id.txt_distance, 5);
    sViewsWithIds.put(R.id.txt_elevation, 6);
    sViewsWithIds.put(R.id.txt_challenge_count, 7);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView1;
  @NonNull
  private final android.widget.TextView mboundView2;
  @NonNull
  private final android.widget.TextView mboundView3;

  public LayoutNearbySegmentItemHorizontalBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eight slots: the four views with ids above plus the four bound views at slots 0 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private LayoutNearbySegmentItemHorizontalBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The order is image, challenge count, distance, elevation, matching the base constructor's
    // parameters rather than the slot numbers.
    super(bindingComponent, root, 0
        , (im.xingzhe.util.ui.RadiusImageView) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    // Each tag is cleared once its view has been matched into the bindings array.
    this.mboundView3.setTag(null);
    setRootTag(root);
    // Replaces the all-ones initial flags with 0x4, so the first pass writes the title and both
    // unit views.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, so pending bits collapse into the single full-refresh bit, which
      // both masks below include.
      mDirtyFlags = 0x4L;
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // The ids match those the setters pass to notifyPropertyChanged. A wrongly typed value
      // throws ClassCastException, and an unknown id returns false with nothing changed.
      if (251 == variableId) {
        setUnitType((String) variable);
      }
      else if (196 == variableId) {
        setLordevio((Data) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setUnitType(@Nullable String UnitType) {
    this.mUnitType = UnitType;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(251);
    // The rebind is only scheduled, so setting both variables before it runs still gives one
    // executeBindings pass.
    super.requestRebind();
  }
  @Override
  public void setLordevio(@Nullable Data Lordevio) {
    this.mLordevio = Lordevio;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(196);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields are declared (the local field count is 0), so nothing is handled here.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // A setter running during this pass sets its bit again and causes a further pass instead of
      // being lost.
      mDirtyFlags = 0;
    }
    java.lang.String unitType = mUnitType;
    im.xingzhe.lordevio.bean.list.segmenthot.Data lordevio = mLordevio;
    java.lang.String lordevioTitle = null;

    // 0x6 is lordevio (0x2) or invalidate (0x4). A null lordevio clears the title.
    if ((dirtyFlags & 0x6L) != 0) {

          if (lordevio != null) {
            // read lordevio.title
            lordevioTitle = lordevio.getTitle();
          }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, lordevioTitle);
    }
    // 0x5 is unitType (0x1) or full refresh (0x4). Example: after only setUnitType the flags are
    // 0x1, so both unit labels are updated and the title write above is skipped.
    if ((dirtyFlags & 0x5L) != 0) {
      // shows the distance and elevation unit labels for the current unit type
      BindingAdapters.setDistanceUnit(this.mboundView2, unitType);
      // Both unit views receive the same unitType value in the same pass, so they always match.
      BindingAdapters.setElevationUnit(this.mboundView3, unitType);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): unitType
      flag 1 (0x2L): lordevio
      flag 2 (0x4L): null
    flag mapping end*/
}
