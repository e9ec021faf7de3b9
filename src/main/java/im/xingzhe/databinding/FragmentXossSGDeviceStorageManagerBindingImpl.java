/*
 * Concrete binding that writes the device name into a text view and turns the remain and total
 * amounts into a 0 to 100 progress bar. Each of the three setters ORs its own bit into
 * mDirtyFlags, notifies listeners with that value's id and requests a rebind; setVariable routes
 * the same three ids to these setters. executeBindings takes and clears the flags under the lock,
 * then rewrites both views from the current fields on every pass. The constructor's invalidateAll
 * makes sure the first pass runs even when no value has been set.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentXossSGDeviceStorageManagerBindingImpl extends FragmentXossSGDeviceStorageManagerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 4 and 5, the name text view and the progress bar, are not listed here; mapBindings
    // finds them by their binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lorde_vio_layout, 1);
    sViewsWithIds.put(R.id.storage_text, 2);
    sViewsWithIds.put(R.id.workout_layout, 3);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView tvDeviceName;
  @NonNull
  private final android.widget.ProgressBar pbStorage;

  public FragmentXossSGDeviceStorageManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private FragmentXossSGDeviceStorageManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvDeviceName = (android.widget.TextView) bindings[4];
    this.tvDeviceName.setTag(null);
    this.pbStorage = (android.widget.ProgressBar) bindings[5];
    this.pbStorage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    if (63 == variableId) {
      setDeviceName((java.lang.String) variable);
    }
    else if (177 == variableId) {
      // The value is cast to Long and then unboxed into the long parameter, so a null value throws
      // NullPointerException here.
      setRemain((java.lang.Long) variable);
    }
    else if (244 == variableId) {
      setTotal((java.lang.Long) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setDeviceName(@Nullable java.lang.String deviceName) {
    this.mDeviceName = deviceName;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(63);
    super.requestRebind();
  }

  public void setRemain(long remain) {
    this.mRemain = remain;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(177);
    super.requestRebind();
  }

  public void setTotal(long total) {
    this.mTotal = total;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(244);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String deviceName = mDeviceName;
    long remain = mRemain;
    long total = mTotal;
    this.tvDeviceName.setText(deviceName);
    // The maximum is fixed at 100, so the progress set below is a percentage.
    this.pbStorage.setMax(100);
    // Used share in whole percent, truncated. Total 2000 and remain 500 give 1500*100/2000 = 75;
    // total 3 and remain 2 give 100/3 = 33. A total of 0 gives 0 instead of dividing by zero.
    this.pbStorage.setProgress(total > 0 ? (int) ((total - remain) * 100 / total) : 0);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): deviceName
      flag 1 (0x2L): remain
      flag 2 (0x4L): total
      flag 3 (0x8L): null
  flag mapping end*/
}
