/*
 * Binds a lap type chooser with a close icon and three selectable rows, each row with a check
 * icon. Clicks go through ViewClickCallback ids 1 to 4: id 1 closes, and ids 2, 3 and 4 report lap
 * types 1, 2 and 3 to the RouteTypeListener. Setting lapType or actionHandler stores the value,
 * sets a dirty bit and requests a rebind. executeBindings then takes the bits and, when lapType or
 * a full invalidation is pending, gives the matching row the selected icon and the other rows the
 * unselected one.
 */
package im.xingzhe.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import im.xingzhe.R;

public class FragmentChooseLapTypeBindingImpl extends FragmentChooseLapTypeBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only ll_root is found by id and goes to slot 8; slots 1 to 7 are filled from the
        // layout's binding tags and slot 0 is the root.
        sViewsWithIds.put(R.id.ll_root, 8);
    }
    // views
    @NonNull
    private final android.widget.ImageView closeImage;
    @NonNull
    private final android.widget.LinearLayout lapTypeOneLayout;
    @NonNull
    private final android.widget.ImageView lapTypeOneCheck;
    @NonNull
    private final android.widget.LinearLayout lapTypeTwoLayout;
    @NonNull
    private final android.widget.ImageView lapTypeTwoCheck;
    @NonNull
    private final android.widget.LinearLayout lapTypeThreeLayout;
    @NonNull
    private final android.widget.ImageView lapTypeThreeCheck;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener lapTypeTwoListener;
    @Nullable
    private final android.view.View.OnClickListener closeListener;
    @Nullable
    private final android.view.View.OnClickListener lapTypeThreeListener;
    @Nullable
    private final android.view.View.OnClickListener lapTypeOneListener;

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.lordevio.util.RouteTypeListener actionHandler = this.actionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Id 3 belongs to the second row's listener, so it reports type 2.
                    actionHandler.onTypeChanged(2);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.util.RouteTypeListener actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Id 1 belongs to the close icon.
                    actionHandler.onCloseClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.util.RouteTypeListener actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Id 4 belongs to the third row and reports type 3.
                    actionHandler.onTypeChanged(3);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.lordevio.util.RouteTypeListener actionHandler = this.actionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Id 2 belongs to the first row and reports type 1.
                    actionHandler.onTypeChanged(1);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): lapType
        flag 1 (0x2L): actionHandler
        flag 2 (0x4L): null
    flag mapping end*/
    public FragmentChooseLapTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root, the close icon, three row layouts with their check icons, and
        // ll_root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentChooseLapTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root scroll view in slot 0 and ll_root in slot 8 go to the superclass fields; the
        // rest are kept privately here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            );
        this.closeImage = (android.widget.ImageView) bindings[1];
        // Clears the mapping tags once each view is held in a field.
        this.closeImage.setTag(null);
        this.lapTypeOneLayout = (android.widget.LinearLayout) bindings[2];
        this.lapTypeOneLayout.setTag(null);
        this.lapTypeOneCheck = (android.widget.ImageView) bindings[3];
        this.lapTypeOneCheck.setTag(null);
        this.lapTypeTwoLayout = (android.widget.LinearLayout) bindings[4];
        this.lapTypeTwoLayout.setTag(null);
        this.lapTypeTwoCheck = (android.widget.ImageView) bindings[5];
        this.lapTypeTwoCheck.setTag(null);
        this.lapTypeThreeLayout = (android.widget.LinearLayout) bindings[6];
        this.lapTypeThreeLayout.setTag(null);
        this.lapTypeThreeCheck = (android.widget.ImageView) bindings[7];
        this.lapTypeThreeCheck.setTag(null);
        this.devicesScroll.setTag(null);
        setRootTag(root);
        // listeners
        this.lapTypeTwoListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        this.closeListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        this.lapTypeThreeListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        this.lapTypeOneListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        // Queues the first full bind so the listeners and icons are applied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is included in both masks used by executeBindings (0x4 and 0x5), so a
                // full invalidation refreshes the listeners and all three icons.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings consumes the pending bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Maps id 131 to setLapType and id 2 to setActionHandler; any other id returns false, and
        // a value of the wrong type makes the cast throw ClassCastException.
        boolean variableSet = true;
        // variable ids: 131 lapType, 2 actionHandler
        if (131 == variableId) {
            setLapType((java.lang.Integer) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.lordevio.util.RouteTypeListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLapType(@Nullable java.lang.Integer LapType) {
        this.lapType = LapType;
        synchronized(this) {
            // Bit 0x1 matches the 0x5 mask, so only the icons are recomputed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.lordevio.util.RouteTypeListener ActionHandler) {
        this.actionHandler = ActionHandler;
        synchronized(this) {
            // No view update tests 0x2 because the handler is read on each click; the bit only
            // marks the binding pending.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so there is never a field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a setter that runs during this
            // pass schedules another one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // lapType
        java.lang.Integer lapType = this.lapType;
        // These stay null when no icon update is due; they are used only inside the same 0x5 check
        // that assigns them.
        Drawable lapTypeOneDrawable = null;
        Drawable lapTypeTwoDrawable = null;
        Drawable lapTypeThreeDrawable = null;

        if ((dirtyFlags & 0x5L) != 0) {
            // safeUnbox turns a null lapType into 0, which matches none of 1, 2 or 3, so every row
            // shows the unselected icon.
            int lapTypeUnboxed = safeUnbox(lapType);
            boolean lapTypeIsTwo = lapTypeUnboxed == 2;
            boolean lapTypeIsThree = lapTypeUnboxed == 3;
            boolean lapTypeIsOne = lapTypeUnboxed == 1;
            // record which drawable branch each check took
            if ((dirtyFlags & 0x5L) != 0) {
                // These bits are set only on the local copy of the flags and are never stored back
                // into mDirtyFlags.
                dirtyFlags |= lapTypeIsTwo ? 0x100L : 0x80L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= lapTypeIsThree ? 0x40L : 0x20L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= lapTypeIsOne ? 0x10L : 0x8L;
            }
            // Example: with lapType 2 only lapTypeIsTwo is true, so the second check gets
            // ic_bike_using_true and the first and third get ic_bike_using_false; with 5 all three
            // get the false icon.
            lapTypeTwoDrawable = AppCompatResources.getDrawable(this.lapTypeTwoCheck.getContext(),
                    lapTypeIsTwo ? R.drawable.ic_bike_using_true : R.drawable.ic_bike_using_false);
            lapTypeThreeDrawable = AppCompatResources.getDrawable(this.lapTypeThreeCheck.getContext(),
                    lapTypeIsThree ? R.drawable.ic_bike_using_true : R.drawable.ic_bike_using_false);
            lapTypeOneDrawable = AppCompatResources.getDrawable(this.lapTypeOneCheck.getContext(),
                    lapTypeIsOne ? R.drawable.ic_bike_using_true : R.drawable.ic_bike_using_false);
        }
        // Listeners are attached only on a full invalidation; their callbacks look up the handler
        // on each click.
        if ((dirtyFlags & 0x4L) != 0) {

            this.closeImage.setOnClickListener(closeListener);
            this.lapTypeOneLayout.setOnClickListener(lapTypeOneListener);
            this.lapTypeTwoLayout.setOnClickListener(lapTypeTwoListener);
            this.lapTypeThreeLayout.setOnClickListener(lapTypeThreeListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // All three icons are written together so that exactly one row, or none, appears
            // selected.
            ImageViewBindingAdapter.setImageDrawable(this.lapTypeOneCheck, lapTypeOneDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.lapTypeTwoCheck, lapTypeTwoDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.lapTypeThreeCheck, lapTypeThreeDrawable);
        }
    }
}
