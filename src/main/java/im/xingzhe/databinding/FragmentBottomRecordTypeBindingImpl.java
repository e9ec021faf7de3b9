/*
 * Binds a layout of two option rows, their icons and a button to a nullable Boolean flag and an
 * action handler. Each setter stores its value, sets a dirty bit (0x1 for the flag, 0x2 for the
 * handler) and asks for a rebind. executeBindings then takes and clears the bits under the lock.
 * It restyles both rows when the flag bit or the full-refresh bit 0x4 is set, and attaches click
 * listeners only on a full refresh. Clicks go through ViewClickCallback objects into
 * _internalCallbackOnClick, which reads the handler at click time, so changing the handler needs
 * no view update.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentBottomRecordTypeBindingImpl extends FragmentBottomRecordTypeBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // ll_root has an id but no expression, so mapBindings puts it in slot 6 and the
        // constructor passes it to the superclass.
        sViewsWithIds.put(R.id.ll_root, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.Button mboundView5;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentBottomRecordTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 7 slots: slots 0 to 5 are the tagged bound views, and slot 6 is filled
        // through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentBottomRecordTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange always returns false; slot 0 is the root NestedScrollView.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Clearing each tag removes the marker mapBindings used to find the view, so the view's
        // tag is free afterwards.
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        this.devicesScrollView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        // Sets the full-refresh bit, so the first executeBindings both draws the rows and attaches
        // the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x4 already covers everything: both the
                // 0x5 tests and the 0x4 test in executeBindings match it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 114 and 2 are the ids of the flag and handler variables. Any other id returns false, so
        // the caller can tell the variable is not part of this layout.
        if (114 == variableId) {
            setIsManualAdvanced((java.lang.Boolean) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.util.ui.RecordTypeActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsManualAdvanced(@Nullable java.lang.Boolean IsManualAdvanced) {
        this.mIsManualAdvanced = IsManualAdvanced;
        synchronized(this) {
            // Bit 0x1 falls inside the 0x5 mask, so a new flag value redraws both rows on the next
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(114);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.util.ui.RecordTypeActionHandler ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // Bit 0x2 lies outside both masks that executeBindings tests, so a new handler changes
            // no view. Clicks simply read the new mActionHandler.
            mDirtyFlags |= 0x2L;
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
        // Taking the bits and zeroing them under the lock means a setter that runs during this
        // pass marks bits for the next pass instead of having them wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isManualAdvanced = mIsManualAdvanced;
        boolean isManualAdvancedViewBitmappime = false;
        boolean isManualAdvancedViewBitmappime1 = false;
        android.graphics.drawable.Drawable viewbitmappimeProperty = null;
        android.graphics.drawable.Drawable viewbitmappimeProperty1 = null;
        android.graphics.drawable.Drawable viewbitmappimeProperty2 = null;
        android.graphics.drawable.Drawable viewbitmappimeProperty3 = null;

        // safeUnbox turns null into false. With TRUE, row 1 gets the gray stroke and
        // ic_bike_using_false, while row 3 gets the yellow stroke and ic_bike_using_true. With
        // FALSE or null it is the other way round, so exactly one row is highlighted.
        if ((dirtyFlags & 0x5L) != 0) {



                // read safeUnbox(isManualAdvanced)
                isManualAdvancedViewBitmappime = ViewDataBinding.safeUnbox(isManualAdvanced);
                // read !safeUnbox(isManualAdvanced)
                isManualAdvancedViewBitmappime1 = !isManualAdvancedViewBitmappime;
            if((dirtyFlags & 0x5L) != 0) {
                if(isManualAdvancedViewBitmappime) {
                        dirtyFlags |= 0x500L;
                }
                else {
                        dirtyFlags |= 0x280L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(isManualAdvancedViewBitmappime1) {
                        dirtyFlags |= 0x50L;
                }
                else {
                        dirtyFlags |= 0x28L;
                }
            }


                // read !isManualAdvanced ? shape_8dp_radius_yellow_stoke : shape_8dp_radius_gray_stoke
                viewbitmappimeProperty = isManualAdvancedViewBitmappime1 ? AppCompatResources.getDrawable(mboundView1.getContext(), R.drawable.shape_8dp_radius_yellow_stoke) : AppCompatResources.getDrawable(mboundView1.getContext(), R.drawable.shape_8dp_radius_gray_stoke);
                // read !isManualAdvanced ? ic_bike_using_true : ic_bike_using_false
                viewbitmappimeProperty1 = isManualAdvancedViewBitmappime1 ? AppCompatResources.getDrawable(mboundView2.getContext(), R.drawable.ic_bike_using_true) : AppCompatResources.getDrawable(mboundView2.getContext(), R.drawable.ic_bike_using_false);
                // read isManualAdvanced ? shape_8dp_radius_yellow_stoke : shape_8dp_radius_gray_stoke
                viewbitmappimeProperty2 = isManualAdvancedViewBitmappime ? AppCompatResources.getDrawable(mboundView3.getContext(), R.drawable.shape_8dp_radius_yellow_stoke) : AppCompatResources.getDrawable(mboundView3.getContext(), R.drawable.shape_8dp_radius_gray_stoke);
                // read isManualAdvanced ? ic_bike_using_true : ic_bike_using_false
                viewbitmappimeProperty3 = isManualAdvancedViewBitmappime ? AppCompatResources.getDrawable(mboundView4.getContext(), R.drawable.ic_bike_using_true) : AppCompatResources.getDrawable(mboundView4.getContext(), R.drawable.ic_bike_using_false);
        }
        // Skipped when only the handler bit 0x2 is set, because no drawable depends on the
        // handler.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, viewbitmappimeProperty);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView2, viewbitmappimeProperty1);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, viewbitmappimeProperty2);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView4, viewbitmappimeProperty3);
        }
        // The callbacks are final and never replaced, so they are attached only once, on a full
        // refresh.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView3.setOnClickListener(mCallback3);
            this.mboundView5.setOnClickListener(mCallback2);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each ViewClickCallback: 1 for row 1 (auto), 2 for row 3
        // (manual), 3 for the button (save). Any other id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.util.ui.RecordTypeActionHandler actionHandler = mActionHandler;


                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                // The handler is copied to a local before the null check, so a concurrent setter
                // cannot make it null between the check and the call. With no handler set, the
                // click is ignored.
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onAutoClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.util.ui.RecordTypeActionHandler actionHandler = mActionHandler;


                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onManualClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.util.ui.RecordTypeActionHandler actionHandler = mActionHandler;


                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onSaveClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
