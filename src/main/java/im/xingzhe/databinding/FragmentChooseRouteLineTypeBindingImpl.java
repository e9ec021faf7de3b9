/*
 * Connects a route-type chooser layout to two bound variables: an Integer route type and a
 * RouteTypeChangeListener. Each setter stores its value, sets a bit in mDirtyFlags under the
 * object lock and asks for a rebind. executeBindings later takes and clears those bits, and when
 * the route type changed or everything was invalidated it gives each of the four type icons one of
 * two drawables, depending on which type is selected. Clicks on the close icon and the four type
 * rows go through ViewClickCallback objects, each built with its own id, into
 * _internalCallbackOnClick, which forwards them to the current handler.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import im.xingzhe.R;

public class FragmentChooseRouteLineTypeBindingImpl extends FragmentChooseRouteLineTypeBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // ll_root is the only view looked up by id; the 10 it maps to is its slot in the bindings
        // array, which the constructor passes to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_root, 10);
    }
    /**
     * Pending-change bits: 0x1 route type, 0x2 action handler, 0x4 full invalidation. The all-ones
     * start value is replaced by 0x4 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.ImageView mIvClose;
    @NonNull
    private final android.widget.LinearLayout mLlType3;
    @NonNull
    private final android.widget.ImageView mIvType3;
    @NonNull
    private final android.widget.LinearLayout mLlType0;
    @NonNull
    private final android.widget.ImageView mIvType0;
    @NonNull
    private final android.widget.LinearLayout mLlType2;
    @NonNull
    private final android.widget.ImageView mIvType2;
    @NonNull
    private final android.widget.LinearLayout mLlType1;
    @NonNull
    private final android.widget.ImageView mIvType1;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCloseListener;
    @Nullable
    private final android.view.View.OnClickListener mType0Listener;
    @Nullable
    private final android.view.View.OnClickListener mType1Listener;
    @Nullable
    private final android.view.View.OnClickListener mType3Listener;
    @Nullable
    private final android.view.View.OnClickListener mType2Listener;

    public FragmentChooseRouteLineTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 11 slots from the root: slot 0 is the root scroll view,
        // slots 1 to 9 are the close icon and the four row and icon pairs, and slot 10 is ll_root.
        // The private constructor reads the views back by these indices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentChooseRouteLineTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass gets ll_root from slot 10 and the root NestedScrollView from slot 0. The
        // 0 is the count of observed fields, so onFieldChange never has a field change to handle.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            );
        // Each view is cast from its slot and its tag cleared; a layout that puts another view
        // type in a slot makes the cast throw ClassCastException.
        this.mIvClose = (android.widget.ImageView) bindings[1];
        this.mIvClose.setTag(null);
        this.mLlType3 = (android.widget.LinearLayout) bindings[2];
        this.mLlType3.setTag(null);
        this.mIvType3 = (android.widget.ImageView) bindings[3];
        this.mIvType3.setTag(null);
        this.mLlType0 = (android.widget.LinearLayout) bindings[4];
        this.mLlType0.setTag(null);
        this.mIvType0 = (android.widget.ImageView) bindings[5];
        this.mIvType0.setTag(null);
        this.mLlType2 = (android.widget.LinearLayout) bindings[6];
        this.mLlType2.setTag(null);
        this.mIvType2 = (android.widget.ImageView) bindings[7];
        this.mIvType2.setTag(null);
        this.mLlType1 = (android.widget.LinearLayout) bindings[8];
        this.mLlType1.setTag(null);
        this.mIvType1 = (android.widget.ImageView) bindings[9];
        this.mIvType1.setTag(null);
        this.devicesScroll.setTag(null);
        setRootTag(root);
        // listeners
        mCloseListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // Together with the close listener above, each listener carries the id that
        // _internalCallbackOnClick switches on: 1 close, 2 the type 3 row, 3 the type 0 row, 4 the
        // type 2 row, 5 the type 1 row. The ids do not follow the type numbers.
        mType0Listener = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mType1Listener = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mType3Listener = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mType2Listener = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        // Sets the 0x4 bit, which lies inside both masks that executeBindings tests, so the first
        // pass attaches the listeners and draws all four icons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops any pending 0x1 or 0x2 bit; nothing is
                // lost, because 0x4 alone makes executeBindings redo every step it has.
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
        // 195 and 2 are the ids for route type and action handler, the same ids the setters pass
        // to notifyPropertyChanged. An unknown id returns false, and a value of the wrong type
        // makes the cast throw ClassCastException.
        if (195 == variableId) {
            setRouteType((java.lang.Integer) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.lordevio.util.RouteTypeChangeListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRouteType(@Nullable java.lang.Integer RouteType) {
        this.routeType = RouteType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(195);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.lordevio.util.RouteTypeChangeListener ActionHandler) {
        this.actionHandler = ActionHandler;
        synchronized(this) {
            // executeBindings never tests the 0x2 bit. The handler is read only when a click
            // arrives, so a new handler takes effect without attaching the listeners again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is no change to react to, so this returns false in every
        // case.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared inside one lock, so a setter that runs during the pass
        // sets a fresh bit for the next rebind and is not wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer routeType = this.routeType;
        android.graphics.drawable.Drawable ivType0RoutetypeEqualsGet;
        android.graphics.drawable.Drawable ivType2RoutetypeEqualsGet;
        android.graphics.drawable.Drawable ivType1RoutetypeEqualsGet;
        android.graphics.drawable.Drawable ivType3RoutetypeEqualsGet;
        int routeTypeGet = 0;

        // The icons are recomputed when the route type changed or everything was invalidated (0x5
        // = 0x1 | 0x4). For example, routeType 2 unboxes to 2, so only the == 2 test is true:
        // mIvType2 gets ic_bike_using_true and the other three get ic_bike_using_false. A null
        // route type counts as 0 and highlights mIvType0, while a value such as 7 leaves all four
        // on the false drawable.
        if ((dirtyFlags & 0x5L) != 0) {

                // read routeType, null counts as 0
                routeTypeGet = safeUnbox(routeType);
                // read routeType == 0
                boolean routeTypeEqualsGetJavaLangObjectNull = (routeTypeGet) == (0);
                // read routeType == 2
                boolean routeTypeEqualsGetJavaLangObjectNull1 = (routeTypeGet) == (2);
                // read routeType == 1
                boolean routeTypeEqualsGetJavaLangObjectNull2 = (routeTypeGet) == (1);
                // read routeType == 3
                boolean routeTypeEqualsGetJavaLangObjectNull3 = (routeTypeGet) == (3);
            if((dirtyFlags & 0x5L) != 0) {
                if(routeTypeEqualsGetJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(routeTypeEqualsGetJavaLangObjectNull1) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(routeTypeEqualsGetJavaLangObjectNull2) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(routeTypeEqualsGetJavaLangObjectNull3) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                // read routeType == 0 ? @drawable/ic_bike_using_true : @drawable/ic_bike_using_false
                ivType0RoutetypeEqualsGet = routeTypeEqualsGetJavaLangObjectNull ? AppCompatResources.getDrawable(mIvType0.getContext(), R.drawable.ic_bike_using_true) : AppCompatResources.getDrawable(mIvType0.getContext(), R.drawable.ic_bike_using_false);
                // read routeType == 2 ? @drawable/ic_bike_using_true : @drawable/ic_bike_using_false
                ivType2RoutetypeEqualsGet = routeTypeEqualsGetJavaLangObjectNull1 ? AppCompatResources.getDrawable(mIvType2.getContext(), R.drawable.ic_bike_using_true) : AppCompatResources.getDrawable(mIvType2.getContext(), R.drawable.ic_bike_using_false);
                // read routeType == 1 ? @drawable/ic_bike_using_true : @drawable/ic_bike_using_false
                ivType1RoutetypeEqualsGet = routeTypeEqualsGetJavaLangObjectNull2 ? AppCompatResources.getDrawable(mIvType1.getContext(), R.drawable.ic_bike_using_true) : AppCompatResources.getDrawable(mIvType1.getContext(), R.drawable.ic_bike_using_false);
                // read routeType == 3 ? @drawable/ic_bike_using_true : @drawable/ic_bike_using_false
                ivType3RoutetypeEqualsGet = routeTypeEqualsGetJavaLangObjectNull3 ? AppCompatResources.getDrawable(mIvType3.getContext(), R.drawable.ic_bike_using_true) : AppCompatResources.getDrawable(mIvType3.getContext(), R.drawable.ic_bike_using_false);
        }
        else {
            // These nulls are never applied, because the block that sets the images tests the same
            // 0x5 mask. A pass caused only by a new action handler changes no view.
            ivType0RoutetypeEqualsGet = null;
            ivType2RoutetypeEqualsGet = null;
            ivType3RoutetypeEqualsGet = null;
            ivType1RoutetypeEqualsGet = null;
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Listeners are attached only on a full invalidation and then stay on the views, so
            // later passes skip this step.
            this.mIvClose.setOnClickListener(mCloseListener);
            this.mLlType3.setOnClickListener(mType3Listener);
            this.mLlType0.setOnClickListener(mType0Listener);
            this.mLlType2.setOnClickListener(mType2Listener);
            this.mLlType1.setOnClickListener(mType1Listener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mIvType3, ivType3RoutetypeEqualsGet);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mIvType0, ivType0RoutetypeEqualsGet);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mIvType2, ivType2RoutetypeEqualsGet);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mIvType1, ivType1RoutetypeEqualsGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Routes a click by the id its listener was built with. Each case copies actionHandler
        // into a local before the null check, so the handler that was checked is the one called
        // even if the field changes meanwhile. With no handler set, the click is dropped.
        switch(sourceId) {
            // Id 3 comes from the mLlType0 row and reports type 0.
            case 3: {
                // localize variables for thread safety
                im.xingzhe.lordevio.util.RouteTypeChangeListener actionHandler = this.actionHandler;
                boolean actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.onTypeChanged(0);
                }
                break;
            }
            // Id 2 comes from the mLlType3 row, so this row reports type 3.
            case 2: {
                // localize variables for thread safety
                im.xingzhe.lordevio.util.RouteTypeChangeListener actionHandler = this.actionHandler;
                boolean actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.onTypeChanged(3);
                }
                break;
            }
            // Id 1 is the close icon, which calls onCloseClick instead of onTypeChanged.
            case 1: {
                // localize variables for thread safety
                im.xingzhe.lordevio.util.RouteTypeChangeListener actionHandler = this.actionHandler;
                boolean actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.onCloseClick();
                }
                break;
            }
            // Id 4 comes from the mLlType2 row and reports type 2.
            case 4: {
                // localize variables for thread safety
                im.xingzhe.lordevio.util.RouteTypeChangeListener actionHandler = this.actionHandler;
                boolean actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.onTypeChanged(2);
                }
                break;
            }
            // Id 5 comes from the mLlType1 row and reports type 1.
            case 5: {
                // localize variables for thread safety
                im.xingzhe.lordevio.util.RouteTypeChangeListener actionHandler = this.actionHandler;
                boolean actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.onTypeChanged(1);
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): routeType
        flag 1 (0x2L): actionHandler
        flag 2 (0x4L): null
        flag 3 (0x8L): routeType == 1 is false
        flag 4 (0x10L): routeType == 1 is true
        flag 5 (0x20L): routeType == 0 is false
        flag 6 (0x40L): routeType == 0 is true
        flag 7 (0x80L): routeType == 2 is false
        flag 8 (0x100L): routeType == 2 is true
        flag 9 (0x200L): routeType == 3 is false
        flag 10 (0x400L): routeType == 3 is true
    flag mapping end*/
}
