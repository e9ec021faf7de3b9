/*
 * Concrete hot-segment row binding. mapBindings fills eight slots: 0 to 3 are the root and three
 * TextViews bound here, and 4 to 7 are the id'd views handed to the base class. Setting a variable
 * stores it, ORs in its flag and requests a rebind; executeBindings later takes all flags at once
 * and updates only the views whose inputs changed. Flag 0x1 is the item, 0x2 the unit type and 0x4
 * a full invalidation, so each update tests a mask that includes 0x4.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutHotSegmentItemBindingImpl extends LayoutHotSegmentItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 4 to 7, after the root and the three bound TextViews.
    sViewsWithIds.put(R.id.challenge_count_text, 4);
    sViewsWithIds.put(R.id.distance_text, 5);
    sViewsWithIds.put(R.id.elevation_text, 6);
    sViewsWithIds.put(R.id.radius_image, 7);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView1;
  @NonNull
  private final android.widget.TextView mboundView2;
  @NonNull
  private final android.widget.TextView mboundView3;

  public LayoutHotSegmentItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: indexes 0 to 3 are kept as fields of this class, and 4 to 7 go to the
    // superclass constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private LayoutHotSegmentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (im.xingzhe.util.ui.RadiusImageView) bindings[7]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    // Sets 0x4, which both masks in executeBindings include, so the first pass fills the title
    // and, once unitType is non-null, the unit views.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Any id other than these two yields false, telling the caller the variable does not belong to
    // this layout.
    if (196 == variableId) {
      setLordevio((im.xingzhe.lordevio.bean.list.segmenthot.Data) variable);
    }
    else if (251 == variableId) {
      setUnitType((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setLordevio(@Nullable im.xingzhe.lordevio.bean.list.segmenthot.Data lordevio) {
    this.mLordevio = lordevio;
    synchronized(this) {
      // 0x1 is a bit of the 0x5 mask only, so this change refreshes the title but not the unit
      // views.
      mDirtyFlags |= 0x1L;
    }
    // Reports the change under the same id setVariable routes to this setter, then schedules a
    // pass.
    notifyPropertyChanged(196);
    super.requestRebind();
  }

  public void setUnitType(@Nullable java.lang.String unitType) {
    this.mUnitType = unitType;
    synchronized(this) {
      // After setUnitType("km") the flags are 0x2: 0x2 & 0x5 is 0 and 0x2 & 0x6 is 2, so only the
      // unit views update.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(251);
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Copied to locals so the whole pass works on one pair of values even if a setter runs
    // meanwhile.
    im.xingzhe.lordevio.bean.list.segmenthot.Data lordevio = this.mLordevio;
    java.lang.String unitType = this.mUnitType;
    // The segment's title; the adapter fills its figures.
    if ((dirtyFlags & 0x5L) != 0) {
      // A null item sets null text, clearing the title instead of keeping the previous one.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, lordevio != null ? lordevio.getTitle() : null);
    }
    // When unitType is null the unit views keep their old text, yet its flag was already cleared
    // above.
    if ((dirtyFlags & 0x6L) != 0 && unitType != null) {
      im.xingzhe.databinding.BindingAdapters.setDistanceUnit(this.mboundView2, unitType);
      im.xingzhe.databinding.BindingAdapters.setElevationUnit(this.mboundView3, unitType);
    }
  }

  /**
   * Starts with every bit on; the constructor's invalidateAll replaces it with 0x4.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): lordevio
      flag 1 (0x2L): unitType
      flag 2 (0x4L): null
  flag mapping end*/
}
