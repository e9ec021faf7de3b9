/*
 * Fills the user-info row: the text value goes into its TextView, and the whole row is shown only
 * while count is above zero. Each setter stores its value, marks a dirty bit and requests a
 * rebind, and executeBindings applies only the parts whose bits are set.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ItemDiscoveryFeedUserInfoBindingImpl extends ItemDiscoveryFeedUserInfoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    // The avatars container is found by id into slot 2, while the root and the TextView in slots 0
    // and 1 are found through their tags.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.avatars, 2);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final TextView mboundView1;

  /**
   * Dirty bits are 0x1 count, 0x2 text and 0x4 full refresh; the initial all-ones value is
   * replaced by 0x4 in the constructor.
   */
  private long mDirtyFlags = -1L;

  public ItemDiscoveryFeedUserInfoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemDiscoveryFeedUserInfoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);

    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);

    setRootTag(root);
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
        if (49 == variableId) {
            // setCount takes an int, so the Integer is unboxed on the way in; unknown ids return
            // false.
            setCount((Integer) variable);
        }
        else if (238 == variableId) {
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
    return variableSet;
  }

  @Override
  public void setCount(int Count) {
    this.mCount = Count;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(49);
    super.requestRebind();
  }

  @Override
  public void setText(@Nullable String Text) {
    this.mText = Text;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(238);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the bits under the lock, so setters called during this pass trigger
    // another one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int count = mCount;
    boolean countGt0 = false;
    java.lang.String text = mText;
    int ifCountIsZeroGoneElseVisible = 0;

    // For example, a count of 0 or below gives 8 (View.GONE) for the whole row, and a count of 3
    // gives 0 (View.VISIBLE).
    if ((dirtyFlags & 0x5L) != 0) {



        // read count > 0
        countGt0 = (count) > (0);
      if((dirtyFlags & 0x5L) != 0) {
        if(countGt0) {
                dirtyFlags |= 0x10L;
        }
        else {
                dirtyFlags |= 0x8L;
        }
      }


        // read count > 0 ? 0 : 8
        ifCountIsZeroGoneElseVisible = countGt0 ? 0 : 8;
    }

    if ((dirtyFlags & 0x5L) != 0) {

      this.mboundView0.setVisibility(ifCountIsZeroGoneElseVisible);
    }
    // The text has its own mask, so changing only the count never rewrites the label.
    if ((dirtyFlags & 0x6L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, text);
    }
  }
}
