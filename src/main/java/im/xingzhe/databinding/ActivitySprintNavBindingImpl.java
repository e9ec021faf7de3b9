/*
 * Concrete binding for the sprint nav screen: it turns the values pushed through its setters into
 * visibility, enabled state, text and a click listener on the inflated views. Five of the setters
 * store their value, OR in a dirty bit under the instance lock, fire notifyPropertyChanged with
 * the same id that setVariable matches, and ask for a rebind. executeBindings later takes and
 * clears the bits in one locked step and updates only the views that depend on them. Clicks on the
 * import text come back through ViewClickCallback to _internalCallbackOnClick, which forwards them
 * to the current action handler.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.LordeVioListener;
import im.xingzhe.generated.callback.ViewClickCallback;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pending work is kept as bits in mDirtyFlags: 0x1 canImport, 0x2 total, 0x4 imported, 0x8
 * actionHandler, 0x10 hasLordeVio and 0x80 everything. Each setter sets its bit and requests a
 * rebind, and executeBindings writes only the views whose bits are set.
 */
public class ActivitySprintNavBindingImpl extends ActivitySprintNavBinding implements ViewClickCallback.ClickCallbackListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final FrameLayout mboundView1;

  @NonNull
  private final TextView mboundView3;

  @Nullable
  private final View.OnClickListener mCallback1;

  /**
   * Starts at -1, with every bit set, so the object counts as pending even before the
   * constructor's invalidateAll narrows it to 0x80.
   */
  private long mDirtyFlags = -1L;

  public ActivitySprintNavBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills 4 slots. sViewsWithIds is null, so no slot is filled from an id lookup.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivitySprintNavBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (PtrFrameLayout) bindings[0]
        , (RecyclerView) bindings[1]
        );
    this.mboundView1 = (FrameLayout) bindings[3];
    this.mboundView1.setTag(null);
    // Slot 2 holds the TextView and slot 3 the FrameLayout, so the field numbers do not match
    // their array slots.
    this.mboundView3 = (TextView) bindings[2];
    this.mboundView3.setTag(null);
    this.refreshLayout.setTag(null);
    this.rvList.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new ViewClickCallback(this, 1);
    // Marks everything dirty so the first executeBindings writes every view. If no setter has run
    // yet, the defaults apply: false and 0 give rvList GONE, mboundView1 VISIBLE, a disabled
    // mboundView3, and text built from 0 and 0.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x80L;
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
    // An id that matches none of these branches leaves every field unchanged and returns false,
    // telling the caller this layout has no such variable.
    if (34 == variableId) {
      setCanImport((boolean) variable);
    }
    else if (244 == variableId) {
      setTotal((int) variable);
    }
    else if (95 == variableId) {
      setImported((int) variable);
    }
    else if (2 == variableId) {
      setActionHandler((LordeVioListener) variable);
    }
    else if (87 == variableId) {
      setHasLordeVio((boolean) variable);
    }
    else if (164 == variableId) {
      setOnRefreshListener((SwipeRefreshLayout) variable);
    }
    else if (176 == variableId) {
      setRefreshing((boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCanImport(boolean CanImport) {
    this.mCanImport = CanImport;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(34);
    super.requestRebind();
  }
  @Override
  public void setTotal(int Total) {
    this.mTotal = Total;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(244);
    super.requestRebind();
  }
  @Override
  public void setImported(int Imported) {
    this.mImported = Imported;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(95);
    super.requestRebind();
  }
  @Override
  public void setActionHandler(@Nullable LordeVioListener ActionHandler) {
    this.mActionHandler = ActionHandler;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  @Override
  public void setHasLordeVio(boolean HasLordeVio) {
    this.mHasLordeVio = HasLordeVio;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(87);
    super.requestRebind();
  }
  @Override
  public void setOnRefreshListener(@Nullable SwipeRefreshLayout OnRefreshListener) {
    // Only stores the value. No dirty bit, notification or rebind follows, and executeBindings
    // does not read it.
    this.mOnRefreshListener = OnRefreshListener;
  }
  @Override
  public void setRefreshing(boolean Refreshing) {
    // Same as setOnRefreshListener: the value is kept for the getter only and does not reach any
    // view.
    this.mRefreshing = Refreshing;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a setter running during this pass leaves its bit
      // for the next pass instead of losing it.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean canImport = mCanImport;
    java.lang.String boundView3BoundView3ImportingMImportedMTotal = null;
    int total = mTotal;
    int imported = mImported;
    boolean hasLordeVio = mHasLordeVio;
    int hasLordeVioViewVISIBLEViewGONE = 0;
    int hasLordeVioViewGONEViewVISIBLE = 0;

        // 0x86 is all, imported or total. For example, setTotal(10) alone gives 0x2 & 0x86 = 0x2,
        // so the text is rebuilt with the current imported value too; with 3 imported, the format
        // arguments are 3 and 10.
        if ((dirtyFlags & 0x86L) != 0) {
            // "importing imported / total" progress text
            boundView3BoundView3ImportingMImportedMTotal = mboundView3.getResources().getString(R.string.device_sprint_nav_importing, imported, total);
        }

        // 0x90 is all or hasLordeVio. Bits 0x100 to 0x800 go only into the local copy and are not
        // read afterwards.
        if ((dirtyFlags & 0x90L) != 0) {
            if((dirtyFlags & 0x90L) != 0) {
                if(hasLordeVio) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x100L;
                }
            }
        // hasLordeVio true gives rvList VISIBLE and mboundView1 GONE, and false gives the reverse,
        // so this pass leaves exactly one of the two shown.
        hasLordeVioViewVISIBLEViewGONE = ((hasLordeVio) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        hasLordeVioViewGONEViewVISIBLE = ((hasLordeVio) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }

        if ((dirtyFlags & 0x90L) != 0) {

                rvList.setVisibility(hasLordeVioViewVISIBLEViewGONE);
                mboundView1.setVisibility(hasLordeVioViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x81L) != 0) {
                // 0x81 is all or canImport.
                this.mboundView3.setEnabled(canImport);
        }
        if ((dirtyFlags & 0x86L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, boundView3BoundView3ImportingMImportedMTotal);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The listener object never changes, so it is attached only on a full invalidation.
            this.mboundView3.setOnClickListener(mCallback1);
        }
    }

    // listener callback implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        LordeVioListener actionHandler = this.mActionHandler;

        // With no handler set, the click is dropped without effect.
        if (actionHandler != null) {
            actionHandler.onImportLordeVio();
        }
    }
}
