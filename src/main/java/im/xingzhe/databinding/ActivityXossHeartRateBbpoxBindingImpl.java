/*
 * Binds three values onto views of an inflated layout: a measurement state integer, a
 * last-measurement string and that measurement's time. Each setter stores its value, sets one bit
 * in mDirtyFlags under the object lock and asks for a rebind. executeBindings later takes and
 * clears those bits in one locked step, then refreshes only the views whose inputs changed. The
 * state chooses which of three views is visible (values 1, 2 or 3). The last-measurement string
 * both fills a text view and toggles a container. Construction ends with invalidateAll so that the
 * first pass writes every bound view.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityXossHeartRateBbpoxBindingImpl extends ActivityXossHeartRateBbpoxBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no bound value go into slots 7 to 10 of the bindings array;
        // slots 0 to 6 are filled from the root and the views that take bound values.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.waveLoadingView, 7);
        sViewsWithIds.put(R.id.txt_ox_value, 8);
        sViewsWithIds.put(R.id.img_info, 9);
        sViewsWithIds.put(R.id.txt_retry, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * These views are reached only through these private fields: mboundView1 is shown for state 1,
     * mboundView3 for state 3, and mboundView4 while a last measurement is set.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;

    /**
     * mapBindings walks the root and fills an 11-slot array, indices 0 to 10, which the private
     * constructor then reads by fixed index.
     */
    public ActivityXossHeartRateBbpoxBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityXossHeartRateBbpoxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable fields are watched, and
        // onFieldChange always returns false; each cast must match the view type at its slot, or a
        // ClassCastException stops construction.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (me.itangqi.waveloadingview.WaveLoadingView) bindings[7]
            );
        // Clears the tag each bound view carried so that mapBindings could locate it.
        this.btnRemeasure.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.txtLastMeasureOx.setTag(null);
        this.txtLastMeasureTime.setTag(null);
        // Links this binding to the root view so it can be looked up later from that view.
        setRootTag(root);
        // Sets the full-refresh flag so the first executeBindings writes every bound view; it
        // comes last because that pass reads the fields assigned above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces, rather than ORs, the flags with bit 3 alone; every mask in
                // executeBindings (0x9, 0xa, 0xc) includes bit 3, so all branches run.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any setter or invalidateAll has marked work that executeBindings has not yet
        // taken.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Each id routes to its typed setter. A value of the wrong type throws ClassCastException
        // at the cast. An unknown id returns false, so the caller knows this binding does not own
        // that variable.
        boolean variableSet = true;
        if (148 == variableId) {
            setMeasurementState((Integer) variable);
        }
        else if (132 == variableId) {
            setLastMeasurement((String) variable);
        }
        else if (133 == variableId) {
            setLastMeasurementTime((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMeasurementState(@Nullable Integer MeasurementState) {
        // Marks bit 0 so the next pass recomputes the three state-driven visibilities;
        // notifyPropertyChanged informs registered listeners, and requestRebind schedules
        // executeBindings.
        this.mMeasurementState = MeasurementState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(148);
        super.requestRebind();
    }
    @Override
    public void setLastMeasurement(@Nullable String LastMeasurement) {
        // Bit 1 drives both the container mboundView4 and txtLastMeasureOx, so one call refreshes
        // both.
        this.mLastMeasurement = LastMeasurement;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(132);
        super.requestRebind();
    }
    @Override
    public void setLastMeasurementTime(@Nullable String LastMeasurementTime) {
        // Bit 2 reaches only txtLastMeasureTime.
        this.mLastMeasurementTime = LastMeasurementTime;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(133);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under one lock means a setter that runs during this pass sets a
        // fresh bit for a later pass instead of having its bit lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer measurementState = mMeasurementState;
        java.lang.String lastMeasurement = mLastMeasurement;
        java.lang.String lastMeasurementTime = mLastMeasurementTime;

        boolean lastMeasurementStateOne = false;
        boolean lastMeasurementStateTwo = false;
        boolean lastMeasurementStateThree = false;
        boolean lastMeasurementIsNull = false;


        // safeUnbox turns a null state into 0, so a null state, or any value outside 1 to 3,
        // leaves all three flags false.
        if ((dirtyFlags & 0x9L) != 0) {
                lastMeasurementStateOne = (androidx.databinding.ViewDataBinding.safeUnbox(measurementState)) == (1);
                lastMeasurementStateTwo = (androidx.databinding.ViewDataBinding.safeUnbox(measurementState)) == (2);
                lastMeasurementStateThree = (androidx.databinding.ViewDataBinding.safeUnbox(measurementState)) == (3);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // True whenever a last-measurement string is present, including an empty one.
            lastMeasurementIsNull = lastMeasurement != null;
        }
        // Example: after setMeasurementState(2) alone, dirtyFlags is 0x1. This branch shows
        // btnRemeasure and hides mboundView1 and mboundView3. Because 0x1 & 0xa and 0x1 & 0xc are
        // zero, the text views keep their content.
        if ((dirtyFlags & 0x9L) != 0) {
            im.xingzhe.databinding.BindingAdapters.visibility(this.btnRemeasure, lastMeasurementStateTwo);
            im.xingzhe.databinding.BindingAdapters.visibility(this.mboundView1, lastMeasurementStateOne);
            im.xingzhe.databinding.BindingAdapters.visibility(this.mboundView3, lastMeasurementStateThree);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            im.xingzhe.databinding.BindingAdapters.visibility(this.mboundView4, lastMeasurementIsNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtLastMeasureOx, lastMeasurement);
        }
        // Only bit 2 or the full-refresh bit 3 (mask 0xc) reaches this text view.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtLastMeasureTime, lastMeasurementTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): measurementState
        flag 1 (0x2L): lastMeasurement
        flag 2 (0x4L): lastMeasurementTime
        flag 3 (0x8L): null
    flag mapping end*/
}
