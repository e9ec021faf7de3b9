/*
 * Binds the Pro dialog's layout to three values (dark mode, an action handler and whether the
 * detail link shows) and sends taps on its two buttons to the handler. Each setter stores its
 * value, sets its bit in mDirtyFlags, notifies its property id and asks for a rebind.
 * executeBindings later takes and clears the flags under the lock and applies the values to the
 * views. Both click listeners are ViewClickCallback objects numbered 1 and 2. They call back into
 * _internalCallbackOnClick, which picks the handler method by that number.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ProDialogBindingImpl extends ProDialogBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The numbers are the views' slots in the bindings array that mapBindings fills, so iv_pro
    // lands in bindings[1] and goes to the superclass constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_pro, 1);
    sViewsWithIds.put(R.id.tv_desc, 2);
    sViewsWithIds.put(R.id.tvTitle, 3);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView tvGoDetail;
  @NonNull
  private final android.widget.Button tvGoPro;
  @Nullable
  private final android.view.View.OnClickListener mCallback1;
  @Nullable
  private final android.view.View.OnClickListener mCallback2;

  public ProDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the number of view slots: the root at 0, the three id views at 1 to 3, the detail text
    // at 4 and the Pro button at 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ProDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observable fields are watched, which is why onFieldChange has nothing to react to.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvGoDetail = (android.widget.TextView) bindings[4];
    this.tvGoDetail.setTag(null);
    this.tvGoPro = (android.widget.Button) bindings[5];
    this.tvGoPro.setTag(null);
    setRootTag(root);
    // 1 and 2 are the sourceId values that _internalCallbackOnClick receives, so they must match
    // its switch cases.
    mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
    mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Only bit 0x8 is set, the bit executeBindings checks before attaching the listeners; the
      // three values are applied on every pass whatever the flags say.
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
    // An id other than 54, 83 or 213 returns false. A null Boolean for 54 or 213 cannot be unboxed
    // into the primitive setter and throws.
    if (54 == variableId) {
      setDarkMode((java.lang.Boolean) variable);
    }
    else if (83 == variableId) {
      setHandler((im.xingzhe.view.ProDialog.ActionHandler) variable);
    }
    else if (213 == variableId) {
      setShowGoDetail((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setDarkMode(boolean darkMode) {
    this.mDarkMode = darkMode;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(54);
    super.requestRebind();
  }

  public void setHandler(@Nullable im.xingzhe.view.ProDialog.ActionHandler handler) {
    this.mHandler = handler;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(83);
    super.requestRebind();
  }

  public void setShowGoDetail(boolean showGoDetail) {
    this.mShowGoDetail = showGoDetail;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(213);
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
      // Flags are copied and cleared in one locked step, so a setter running during this pass sets
      // a fresh bit and gets its own rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean darkMode = mDarkMode;
    im.xingzhe.view.ProDialog.ActionHandler handler = mHandler;
    boolean showGoDetail = mShowGoDetail;
    // Listeners are attached only on the pass after invalidateAll, since the two callbacks never
    // change.
    if ((dirtyFlags & 0x8L) != 0) {
      this.tvGoDetail.setOnClickListener(mCallback1);
      this.tvGoPro.setOnClickListener(mCallback2);
    }
    this.tvGoDetail.setVisibility(showGoDetail ? android.view.View.VISIBLE : android.view.View.GONE);
    // With dark mode on, each view takes the first colour of its pair, otherwise the second.
    this.mboundView0.setBackgroundColor(darkMode ? 0xFF222222 : 0xFFFFFFFF);
    this.tvTitle.setTextColor(darkMode ? 0xFFFFFFFF : 0xFF333333);
    this.tvDesc.setTextColor(darkMode ? 0xFFCCCCCC : 0xFF666666);
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    // A null handler swallows the tap.
    im.xingzhe.view.ProDialog.ActionHandler handler = mHandler;
    if (handler == null) {
      return;
    }
    switch(sourceId) {
      case 1:
        handler.onGoDetail();
        break;
      case 2:
        handler.onGoPro();
        break;
    }
  }

  /**
   * Starts with every bit set; the constructor's invalidateAll narrows it to 0x8 before the first
   * pass.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): darkMode
      flag 1 (0x2L): handler
      flag 2 (0x4L): showGoDetail
      flag 3 (0x8L): null
  flag mapping end*/
}
