/*
 * Completes the activity_intro_nav_pro_c3 binding, which passes the found views to its base class
 * and binds no data. Ten view ids get the slots 1 to 10 in a static table, the root takes slot 0,
 * and mapBindings fills an eleven-slot array for the constructor to unpack. invalidateAll sets a
 * single dirty bit, and executeBindings only clears it because no expression changes a view.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import im.xingzhe.R;

public class ActivityIntroNavProC3BindingImpl extends ActivityIntroNavProC3Binding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The root needs no entry, since mapBindings always places it in slot 0.
    sViewsWithIds.put(R.id.viewPagerImages, 1);
    sViewsWithIds.put(R.id.layoutDots, 2);
    sViewsWithIds.put(R.id.btnScanPair, 3);
    sViewsWithIds.put(R.id.ivFeatureScreen, 4);
    sViewsWithIds.put(R.id.ivFeatureRoute, 5);
    sViewsWithIds.put(R.id.ivFeatureWaterproof, 6);
    sViewsWithIds.put(R.id.ivFeatureGps, 7);
    sViewsWithIds.put(R.id.ivFeatureWifi, 8);
    sViewsWithIds.put(R.id.ivFeatureBluetooth, 9);
    sViewsWithIds.put(R.id.btnLearnMore, 10);
  }

  public ActivityIntroNavProC3BindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 is one more than the highest slot, 10.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private ActivityIntroNavProC3BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts pair each slot with the base parameter order: for example, slot 10 becomes
    // btnLearnMore, slot 1 viewPagerImages and slot 0 mainLayout.
    super(bindingComponent, root, 0
        , (TextView) bindings[10]
        , (TextView) bindings[3]
        , (ImageView) bindings[9]
        , (ImageView) bindings[7]
        , (ImageView) bindings[5]
        , (ImageView) bindings[4]
        , (ImageView) bindings[6]
        , (ImageView) bindings[8]
        , (LinearLayout) bindings[2]
        , (LinearLayout) bindings[0]
        , (ViewPager2) bindings[1]
        );
    this.mainLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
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
    // There are no variables, so any id returns true without storing the value.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Nothing is bound; clearing the flags makes hasPendingBindings return false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
