/*
 * Renders one LordeVio list row. The constructor finds twelve views by id and five untagged ones
 * by slot. Each setter stores its value, ORs in its own dirty bit and requests a rebind;
 * executeBindings takes and clears the bits under the lock and updates only the groups whose mask
 * hits: check-mode visibility, title and "#"-prefixed server id, and the distance and elevation
 * unit labels. Bit 3 stands for a full rebind and is in every mask, so invalidateAll redraws all
 * three groups.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutLordevioSelectListBindingImpl extends LayoutLordevioSelectListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Ids start at slot 5 because slots 0 to 4 hold the root and four views without ids that
    // expressions write to; that makes the 17 slots asked of mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.checkbox, 5);
    sViewsWithIds.put(R.id.img_rb, 6);
    sViewsWithIds.put(R.id.img_sport_type, 7);
    sViewsWithIds.put(R.id.img_update, 8);
    sViewsWithIds.put(R.id.ll_root, 9);
    sViewsWithIds.put(R.id.ll_segment, 10);
    sViewsWithIds.put(R.id.ll_sport_type, 11);
    sViewsWithIds.put(R.id.ll_update, 12);
    sViewsWithIds.put(R.id.tv_distance_check_mode, 13);
    sViewsWithIds.put(R.id.tv_server_id, 14);
    sViewsWithIds.put(R.id.txt_avg_grade_check_mode, 15);
    sViewsWithIds.put(R.id.txt_elevation_check_mode, 16);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView1;
  @NonNull
  private final android.widget.LinearLayout mboundView2;
  @NonNull
  private final android.widget.TextView mboundView3;
  @NonNull
  private final android.widget.TextView mboundView4;

  public LayoutLordevioSelectListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private LayoutLordevioSelectListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[5]
        , (im.xingzhe.util.ui.RadiusImageView) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]);
    // These five are found by slot; clearing each tag removes the lookup marker so the view is
    // left untagged.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 3 alone is enough for a full redraw: it matches 0x9, 0xa and 0xc, so no variable bit
      // has to be set.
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
    boolean variableSet = true;
    // Each id is the one its setter passes to notifyPropertyChanged; a null value for the
    // check-mode id throws NullPointerException when the Boolean is unboxed.
    if (102 == variableId) {
      setIsCheckMode((java.lang.Boolean) variable);
    }
    else if (196 == variableId) {
      setLordevio((im.xingzhe.storage.room.entity.lordevio.LordeVio) variable);
    }
    else if (251 == variableId) {
      setUnitType((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setIsCheckMode(boolean isCheckMode) {
    this.mIsCheckMode = isCheckMode;
    synchronized(this) {
      // OR-ing keeps bits that other setters set and no rebind has consumed yet.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(102);
    super.requestRebind();
  }

  public void setLordevio(@Nullable im.xingzhe.storage.room.entity.lordevio.LordeVio lordevio) {
    this.mLordevio = lordevio;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(196);
    super.requestRebind();
  }

  public void setUnitType(@Nullable java.lang.String unitType) {
    this.mUnitType = unitType;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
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
      // Copying and zeroing in one locked step means a setter running during this pass sets a
      // fresh bit that the next pass draws, rather than losing it.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean isCheckMode = this.mIsCheckMode;
    im.xingzhe.storage.room.entity.lordevio.LordeVio lordevio = this.mLordevio;
    java.lang.String unitType = this.mUnitType;
    // The check-mode block (figures, units, check box) shows only in check mode.
    if ((dirtyFlags & 0x9L) != 0) {
      im.xingzhe.databinding.BindingAdapters.visibility(this.mboundView2, isCheckMode);
    }
    // The route's title, and "#" plus its server id.
    if ((dirtyFlags & 0xaL) != 0) {
      // Defaults for a null LordeVio: setLordevio(null) gives bits 0x2, which hit mask 0xa, so the
      // title is cleared and the id view reads "#0".
      java.lang.String title = null;
      long serverId = 0;
      if (lordevio != null) {
        title = lordevio.getTitle();
        serverId = lordevio.getServerId();
      }
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, title);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvServerId, "#" + serverId);
    }
    // A null unit type skips the block, so both unit labels keep their earlier text, even on a
    // full rebind.
    if ((dirtyFlags & 0xcL) != 0 && unitType != null) {
      im.xingzhe.databinding.BindingAdapters.setDistanceUnit(this.mboundView3, unitType);
      im.xingzhe.databinding.BindingAdapters.setElevationUnit(this.mboundView4, unitType);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): isCheckMode
      flag 1 (0x2L): lordevio
      flag 2 (0x4L): unitType
      flag 3 (0x8L): null
  flag mapping end*/
}
