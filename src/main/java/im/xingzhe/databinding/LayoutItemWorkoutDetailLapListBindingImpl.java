/*
 * Implements the lap-row binding with one bit per value. setDistance, setPosition, setTime and
 * setAvgSpeed each store their string, set bit 0x1, 0x2, 0x4 or 0x8 respectively, announce the
 * change and request a rebind; invalidateAll sets 0x10. executeBindings takes the flags under the
 * object lock, clears them, and writes each string into its TextView only when its own bit or 0x10
 * is set. No observable fields are tracked, so only the setters drive updates.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LayoutItemWorkoutDetailLapListBindingImpl extends LayoutItemWorkoutDetailLapListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both tables are null because all five views are found through binding tags, filling
        // slots 0 to 4 of the bindings array.
        sViewsWithIds = null;
    }

    public LayoutItemWorkoutDetailLapListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutItemWorkoutDetailLapListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 0 for the root llRoot, 1 for lap count, 2 for lap time, 3 for distance and
        // 4 for average speed; the super call rearranges them to match its parameter list.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.llRoot.setTag(null);
        this.txtAvgSpeed.setTag(null);
        this.txtDistance.setTag(null);
        this.txtLapCount.setTag(null);
        this.txtLapTime.setTag(null);
        setRootTag(root);
        // Sets only the 0x10 bit, so the first binding pass writes all four texts, including any
        // that are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        // Each known id goes to its setter with a cast to String, so a value of another type
        // throws ClassCastException. An unknown id returns false and changes nothing.
        if (69 == variableId) {
            setDistance((java.lang.String) variable);
        }
        else if (170 == variableId) {
            setPosition((java.lang.String) variable);
        }
        else if (240 == variableId) {
            setTime((java.lang.String) variable);
        }
        else if (14 == variableId) {
            setAvgSpeed((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDistance(@Nullable java.lang.String Distance) {
        this.distance = Distance;
        // Bits are changed under the lock because executeBindings reads and clears the same field.
        // A bit set during a pass therefore survives to the next pass instead of being lost.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable java.lang.String Position) {
        this.position = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(170);
        super.requestRebind();
    }
    @Override
    public void setTime(@Nullable java.lang.String Time) {
        this.time = Time;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(240);
        super.requestRebind();
    }
    @Override
    public void setAvgSpeed(@Nullable java.lang.String AvgSpeed) {
        this.avgSpeed = AvgSpeed;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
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
        // localize variables for thread safety
        java.lang.String distance = this.distance;
        java.lang.String position = this.position;
        java.lang.String time = this.time;
        java.lang.String avgSpeed = this.avgSpeed;

        // Each mask pairs a value bit with 0x10. For example, a lone setTime gives flags 0x4; only
        // 0x14 matches, so only txtLapTime is rewritten.
        if ((dirtyFlags & 0x18L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtAvgSpeed, avgSpeed);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDistance, distance);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtLapCount, position);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtLapTime, time);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): distance
        flag 1 (0x2L): position
        flag 2 (0x4L): time
        flag 3 (0x8L): avgSpeed
        flag 4 (0x10L): null
    flag mapping end*/
}
