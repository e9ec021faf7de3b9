/*
 * Concrete binding for the sprint navigation screen: it maps isInitialized and hasDorrorix onto
 * the visibility of three containers and wires two clickable text views to the action handler.
 * Each setter stores its value, sets a dirty bit under the lock, notifies with the id that
 * setVariable matches, and requests a rebind. executeBindings takes and clears the bits, unboxes
 * the Booleans with safeUnbox, and touches only the views whose inputs changed. The two click
 * listeners are attached once, on a full invalidation.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.SprintNavListener;
import im.xingzhe.generated.callback.ViewClickCallback;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Dirty bits are 0x1 hasDorrorix, 0x2 isInitialized, 0x4 actionHandler and 0x8 everything. Both click
 * callbacks return through _internalCallbackOnClick with their source id.
 */
public class ActivitySprintNavigationBindingImpl extends ActivitySprintNavigationBinding implements ViewClickCallback.ClickCallbackListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Only these two views are looked up by id, and they land in slots 6 and 7 of the mapped
    // array, after the six bound views in slots 0 to 5.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.refresh_layout, 6);
    sViewsWithIds.put(R.id.sprint_nav_list, 7);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final FrameLayout mboundView1;

  @NonNull
  private final LinearLayout mboundView2;

  @NonNull
  private final TextView mboundView3;

  @NonNull
  private final LinearLayout mboundView4;

  @NonNull
  private final TextView mboundView5;

  @Nullable
  private final View.OnClickListener mCallback3;

  @Nullable
  private final View.OnClickListener mCallback2;

  private long mDirtyFlags = -1L;

  public ActivitySprintNavigationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots cover the six bound views plus the two id-mapped ones.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivitySprintNavigationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (PtrFrameLayout) bindings[6]
        , (RecyclerView) bindings[7]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (FrameLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (LinearLayout) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (TextView) bindings[5];
    this.mboundView5.setTag(null);
    setRootTag(root);
    // listeners
    mCallback3 = new ViewClickCallback(this, 2);
    mCallback2 = new ViewClickCallback(this, 1);
    // With all bits set and no setter called, the first pass sees null Booleans and unboxes them
    // to false. It therefore hides mboundView2 and mboundView1 and shows mboundView4.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs, since 0x8 alone already selects every view update.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Unmatched ids return false and leave every field unchanged.
    if (111 == variableId) {
      setIsInitialized((java.lang.Boolean) variable);
    }
    else if (2 == variableId) {
      setActionHandler((SprintNavListener) variable);
    }
    else if (84 == variableId) {
      setHasDorrorix((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIsInitialized(@Nullable Boolean IsInitialized) {
    this.mIsInitialized = IsInitialized;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(111);
    super.requestRebind();
  }
  @Override
  public void setActionHandler(@Nullable SprintNavListener ActionHandler) {
    this.mActionHandler = ActionHandler;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  @Override
  public void setHasDorrorix(@Nullable Boolean HasDorrorix) {
    this.mHasDorrorix = HasDorrorix;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(84);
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
      // Taking and clearing under the lock keeps any bit that a setter sets during this pass for
      // the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean hasDorrorix = mHasDorrorix;
    int hasDorrorixViewVISIBLEViewGONE = 0;
    int hasDorrorixViewBooleanFalseViewGONEViewVISIBLE = 0;
    int isInitializedViewVISIBLEViewGONE = 0;
    java.lang.Boolean isInitialized = mIsInitialized;
    boolean hasDorrorixViewBooleanFalse = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxHasDorrorix = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxIsInitialized = false;

        // 0x9 is all or hasDorrorix. safeUnbox turns null into false, so a null hasDorrorix hides
        // mboundView2 and shows mboundView4.
        if ((dirtyFlags & 0x9L) != 0) {
            // read hasDorrorix
            androidxDatabindingViewDataBindingSafeUnboxHasDorrorix = androidx.databinding.ViewDataBinding.safeUnbox(hasDorrorix);
            if((dirtyFlags & 0x9L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxHasDorrorix) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // read hasDorrorix ? View.VISIBLE : View.GONE
            hasDorrorixViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxHasDorrorix) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read !hasDorrorix
            hasDorrorixViewBooleanFalse = !androidxDatabindingViewDataBindingSafeUnboxHasDorrorix;
            if((dirtyFlags & 0x9L) != 0) {
                if(hasDorrorixViewBooleanFalse) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // read (!hasDorrorix) ? View.VISIBLE : View.GONE
            hasDorrorixViewBooleanFalseViewGONEViewVISIBLE = ((hasDorrorixViewBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
        // 0xa is all or isInitialized. For example, setIsInitialized(null) sets 0x2; 0x2 & 0xa =
        // 0x2, safeUnbox yields false, and mboundView1 becomes GONE.
        if ((dirtyFlags & 0xaL) != 0) {
            // read isInitialized
            androidxDatabindingViewDataBindingSafeUnboxIsInitialized = androidx.databinding.ViewDataBinding.safeUnbox(isInitialized);
            if((dirtyFlags & 0xaL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsInitialized) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // read isInitialized ? View.VISIBLE : View.GONE
            isInitializedViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsInitialized) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }

        if ((dirtyFlags & 0x9L) != 0) {

                // hasDorrorix true shows mboundView2 and hides mboundView4, while false or null
                // does the reverse, so this pass leaves exactly one of them visible.
                mboundView2.setVisibility(hasDorrorixViewVISIBLEViewGONE);
                mboundView4.setVisibility(hasDorrorixViewBooleanFalseViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The listener objects never change, so they are set only when the all bit 0x8 is
            // present.
            this.mboundView3.setOnClickListener(mCallback2);
            this.mboundView5.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.mboundView1.setVisibility(isInitializedViewVISIBLEViewGONE);
        }
    }

    // listener callback implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        SprintNavListener actionHandler = this.mActionHandler;

        // Both cases call importSprintNav, so either view starts the same action. A null handler
        // drops the click.
        switch(sourceId) {
            case 2: {
                if (actionHandler != null) {
                    actionHandler.importSprintNav();
                }
                break;
            }
            case 1: {
                if (actionHandler != null) {
                    actionHandler.importSprintNav();
                }
                break;
            }
        }
    }
}
