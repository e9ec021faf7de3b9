/*
 * Binds the segments fragment layout to a SegmentsActionHandler, so that two text views get click
 * listeners that pass taps on to the handler. The constructor locates the views, stores them in
 * base-class fields and calls invalidateAll. That sets the 0x2 bit, so the first executeBindings
 * pass attaches both listeners. setActionHandler only stores the handler. The listeners read
 * mActionHandler at click time, so swapping or clearing the handler needs no new listener. Dirty
 * bits are read and written under the instance lock.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import im.xingzhe.R;
import im.xingzhe.generated.callback.ViewClickCallback;
import im.xingzhe.lordevio.list.fragment.SegmentsActionHandler;
import im.xingzhe.util.ui.VerticalSwipeRefreshLayout;
import im.xingzhe.util.ui.magicindicator.MagicIndicator;

public class FragmentSegmentsBindingImpl extends FragmentSegmentsBinding implements ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the layout's view ids to slots 4 to 13 of the array that mapBindings fills; slots 0
        // to 3 are views found by their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_no_network, 4);
        sViewsWithIds.put(R.id.ll_root, 5);
        sViewsWithIds.put(R.id.rv_my_segment, 6);
        sViewsWithIds.put(R.id.ll_no_data, 7);
        sViewsWithIds.put(R.id.txt_need_login, 8);
        sViewsWithIds.put(R.id.txt_no_segment, 9);
        sViewsWithIds.put(R.id.rv_segment_news, 10);
        sViewsWithIds.put(R.id.view_pager, 11);
        sViewsWithIds.put(R.id.indicator, 12);
        sViewsWithIds.put(R.id.btn_commit_new_segment, 13);
    }
    // views
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final TextView myChallengeCountText;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;

    public FragmentSegmentsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots, one more than the highest index in sViewsWithIds, so that indices 0 to
        // 13 all fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentSegmentsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[13]
            , (MagicIndicator) bindings[12]
            , (LinearLayout) bindings[7]
            , (View) bindings[4]
            , (LinearLayout) bindings[5]
            , (VerticalSwipeRefreshLayout) bindings[0]
            , (RecyclerView) bindings[6]
            , (RecyclerView) bindings[10]
            , (TextView) bindings[2]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (ViewPager) bindings[11]
            );
        // Slot 1 is a LinearLayout kept in this class; executeBindings gives it no listener or
        // value.
        this.mboundView1 = (LinearLayout) bindings[1];
        // Clearing the tag removes the marker that mapBindings used to find the view.
        this.mboundView1.setTag(null);
        this.myChallengeCountText = (TextView) bindings[3];
        this.myChallengeCountText.setTag(null);
        // Keeps the base-class field of the same name pointing at the same view as this class's
        // own field, which hides it.
        super.myChallengeCountText = this.myChallengeCountText;
        this.refreshLayout.setTag(null);
        this.segmentAllText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ViewClickCallback(this, 2);
        mCallback1 = new ViewClickCallback(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with 0x2 and schedules the first
        // binding pass, which attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // There are no included bindings or observed fields, so only this object's dirty bits
        // decide the answer.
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
        // Id 2 is the same one setActionHandler passes to notifyPropertyChanged; any other id
        // returns false, so the caller knows this layout has no such variable.
        if (2 == variableId) {
            setActionHandler((SegmentsActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable SegmentsActionHandler ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // executeBindings never tests bit 0x1, so this rebind only clears the flag; the new
            // handler takes effect at the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout observes no fields, so no field change ever marks the binding dirty.
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                SegmentsActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                // With a null handler the click does nothing.
                if (actionHandlerJavaLangObjectNull) {
                    // Taps on myChallengeCountText, which carries mCallback1, end up here.
                    actionHandler.mySegmentViewAll();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                SegmentsActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    // Taps on segmentAllText, which carries mCallback2, end up here.
                    actionHandler.hotSegmentsViewAll();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a setter that runs during this pass
            // sets a fresh bit and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the invalidate bit 0x2 attaches the listeners, so they are set once per
        // invalidateAll and not on each change of handler.
        if ((dirtyFlags & 0x2L) != 0) {
                this.myChallengeCountText.setOnClickListener(mCallback1);
                this.segmentAllText.setOnClickListener(mCallback2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
