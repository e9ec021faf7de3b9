/*
 * Wires seven rows of the dialog_lordevio_detail_more layout to one LordeVioActionListener. Each
 * row gets its own ViewClickCallback holding a number from 1 to 7, and a click comes back into
 * _internalCallbackOnClick, which reads the current mActionHandler and calls the matching method.
 * mDirtyFlags links the setters to executeBindings. Bit 0x2, set by invalidateAll, makes the next
 * pass attach the listeners, while bit 0x1, set by setActionHandler, only schedules a pass.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class DialogLordevioDetailMoreBindingImpl extends DialogLordevioDetailMoreBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Only delete_layout and edit_layout are looked up by id, landing in slots 1 and 2; the other
    // five rows fill slots 3 to 7.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.delete_layout, 1);
    sViewsWithIds.put(R.id.edit_layout, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.LinearLayout shareWechatLayout;
  @NonNull
  private final android.widget.LinearLayout shareWechatCircleLayout;
  @NonNull
  private final android.widget.LinearLayout copyLinkLayout;
  @NonNull
  private final android.widget.LinearLayout shareQqLayout;
  @NonNull
  private final android.widget.LinearLayout downloadGpxLayout;
  @Nullable
  private final android.view.View.OnClickListener mCallback1;
  @Nullable
  private final android.view.View.OnClickListener mCallback2;
  @Nullable
  private final android.view.View.OnClickListener mCallback3;
  @Nullable
  private final android.view.View.OnClickListener mCallback4;
  @Nullable
  private final android.view.View.OnClickListener mCallback5;
  @Nullable
  private final android.view.View.OnClickListener mCallback6;
  @Nullable
  private final android.view.View.OnClickListener mCallback7;

  public DialogLordevioDetailMoreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root, the two rows with ids and the five other rows.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private DialogLordevioDetailMoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.shareWechatLayout = (android.widget.LinearLayout) bindings[3];
    this.shareWechatLayout.setTag(null);
    this.shareWechatCircleLayout = (android.widget.LinearLayout) bindings[4];
    this.shareWechatCircleLayout.setTag(null);
    this.copyLinkLayout = (android.widget.LinearLayout) bindings[5];
    this.copyLinkLayout.setTag(null);
    this.shareQqLayout = (android.widget.LinearLayout) bindings[6];
    this.shareQqLayout.setTag(null);
    this.downloadGpxLayout = (android.widget.LinearLayout) bindings[7];
    this.downloadGpxLayout.setTag(null);
    setRootTag(root);
    // The callbacks are built before invalidateAll so any pass it starts finds them set; numbers 1
    // to 7 are what _internalCallbackOnClick switches on.
    mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
    mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
    mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
    mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
    mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
    mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
    mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets 0x2 alone, the bit executeBindings tests before attaching listeners.
      mDirtyFlags = 0x2L;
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
    // Id 2 is the actionHandler variable, the same id setActionHandler notifies. Other ids return
    // false, and a value of another type throws ClassCastException.
    if (2 == variableId) {
      setActionHandler((im.xingzhe.lordevio.detail.utils.widget.LordeVioActionListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setActionHandler(@Nullable im.xingzhe.lordevio.detail.utils.widget.LordeVioActionListener actionHandler) {
    // Storing the handler is enough for clicks to use it; the 0x1 bit and requestRebind schedule a
    // pass that rewires nothing.
    this.mActionHandler = actionHandler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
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
      // Copying and clearing under the lock keeps a bit set during this pass for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    im.xingzhe.lordevio.detail.utils.widget.LordeVioActionListener actionHandler = mActionHandler;
    // Trace: after construction the flags are 0x2, so all seven listeners are attached; a later
    // setActionHandler leaves only 0x1, so the pass skips them.
    if ((dirtyFlags & 0x2L) != 0) {
      this.shareWechatLayout.setOnClickListener(mCallback1);
      this.shareWechatCircleLayout.setOnClickListener(mCallback2);
      this.copyLinkLayout.setOnClickListener(mCallback3);
      this.shareQqLayout.setOnClickListener(mCallback4);
      this.downloadGpxLayout.setOnClickListener(mCallback5);
      this.editLayout.setOnClickListener(mCallback6);
      this.deleteLayout.setOnClickListener(mCallback7);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    // One read of the field keeps the null check and the call on the same handler if
    // setActionHandler runs meanwhile; with no handler, the click is dropped.
    im.xingzhe.lordevio.detail.utils.widget.LordeVioActionListener actionHandler = mActionHandler;
    if (actionHandler == null) {
      return;
    }
    // The numbers follow the order the constructor built the callbacks, so 6 is the edit row and 7
    // the delete row; an unknown number does nothing.
    switch(sourceId) {
      case 1:
        actionHandler.shareToWeChat();
        break;
      case 2:
        actionHandler.shareToWeChatCircle();
        break;
      case 3:
        actionHandler.clickCopyLink();
        break;
      case 4:
        actionHandler.shareToQQ();
        break;
      case 5:
        actionHandler.clickDownloadGPX();
        break;
      case 6:
        actionHandler.clickEdit();
        break;
      case 7:
        actionHandler.clickDelete();
        break;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): actionHandler
      flag 1 (0x2L): null
  flag mapping end*/
}
