/*
 * Implements the bike-profile item binding by recording changed inputs in a bit mask and updating
 * only the affected views when the data binding framework runs executeBindings. Each setter stores
 * its value, ORs its bit into mDirtyFlags under the object lock and requests a rebind.
 * executeBindings then snapshots and clears the mask, writes the gear's name into an unnamed
 * TextView and picks one of two drawables for imgGearUsing from the advanced flag. The constructor
 * resolves the views from the inflated root and forces a first full bind.
 */
package im.xingzhe.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sprint.entity.BikeSettings;

public class ItemFgBikeProfileListBindingImpl extends ItemFgBikeProfileListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // This view is found by id rather than by a binding tag; mapBindings stores it at slot 3,
    // which the constructor casts into txtGearUsing.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.txt_gear_using, 3);
  }

  @NonNull
  private final TextView mboundView1;

  // bits: 0x1 gear, 0x2 isAdvanced, 0x4 rebind everything
  private long mDirtyFlags = -1L;

  public ItemFgBikeProfileListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a four-slot array (indices 0 to 3) with the root, the tagged views and the
    // id-mapped view before the private constructor runs.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ItemFgBikeProfileListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[0]
        , (TextView) bindings[3]
        );
    // Clearing the tags removes the binding markers that mapBindings read from these views.
    this.imgGearUsing.setTag(null);
    this.llRoot.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs, because bit 0x4 alone selects every block in
        // executeBindings: both masks 0x5 and 0x6 include it.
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
      // Any other id returns false and changes nothing, which tells the caller the variable does
      // not belong to this layout.
      if (76 == variableId) {
        setGear((BikeSettings) variable);
      }
      else if (98 == variableId) {
        setIsAdvanced((java.lang.Boolean) variable);
      }
      else {
        variableSet = false;
      }
      return variableSet;
  }

  @Override
  public void setGear(@Nullable BikeSettings Gear) {
    this.mGear = Gear;
    // The lock is needed because executeBindings reads and clears the same mask under the same
    // lock.
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(76);
    super.requestRebind();
  }
  @Override
  public void setIsAdvanced(@Nullable java.lang.Boolean IsAdvanced) {
    this.mIsAdvanced = IsAdvanced;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(98);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so nothing is observed and this never reports a change.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The mask is copied and zeroed in one locked step, so a setter called while the rest of this
    // method runs marks a fresh pending rebind and is not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String gearName = null;
    BikeSettings gear = mGear;
    java.lang.Boolean isAdvanced = mIsAdvanced;
    Drawable imgGearUsingJavaLangObjectNullImgGearUsingAndroidDrawableIcBikeUsingTrueImgGearUsingAndroidDrawableIcBikeUsingFalse = null;

    // Mask 0x5 means gear changed or a full rebind. With a null gear, gearName stays null and the
    // text is set to null.
    if ((dirtyFlags & 0x5L) != 0) {



        if (gear != null) {
          // read gear.name
          gearName = gear.getName();
        }
    }
    // Mask 0x6 means isAdvanced changed or a full rebind. safeUnbox turns a null Boolean into
    // false, so setIsAdvanced(null) shows ic_bike_using_false and only setIsAdvanced(true) shows
    // ic_bike_using_true.
    if ((dirtyFlags & 0x6L) != 0) {



        // read androidx.databinding.ViewDataBinding.safeUnbox(isAdvanced)
        boolean isAdvancedJavaLangObjectNull = false;
        // read androidx.databinding.ViewDataBinding.safeUnbox(isAdvanced)
        isAdvancedJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(isAdvanced);
      if((dirtyFlags & 0x6L) != 0) {
        if(isAdvancedJavaLangObjectNull) {
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }
        // read androidx.databinding.ViewDataBinding.safeUnbox(isAdvanced) ? @drawable/ic_bike_using_true : @drawable/ic_bike_using_false
        imgGearUsingJavaLangObjectNullImgGearUsingAndroidDrawableIcBikeUsingTrueImgGearUsingAndroidDrawableIcBikeUsingFalse = isAdvancedJavaLangObjectNull ? AppCompatResources.getDrawable(imgGearUsing.getContext(), R.drawable.ic_bike_using_true) : AppCompatResources.getDrawable(imgGearUsing.getContext(), R.drawable.ic_bike_using_false);
    }

    // Views are written only after every value is computed. A change to isAdvanced alone (mask
    // 0x2) updates the image and skips the text below.
    if ((dirtyFlags & 0x6L) != 0) {

      ImageViewBindingAdapter.setImageDrawable(this.imgGearUsing, imgGearUsingJavaLangObjectNullImgGearUsingAndroidDrawableIcBikeUsingTrueImgGearUsingAndroidDrawableIcBikeUsingFalse);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      TextViewBindingAdapter.setText(this.mboundView1, gearName);
    }
  }
}
