/*
 * Binds a WorkoutStruct and an edit-mode flag to a row with a checkbox, name and size texts, and
 * three state icons. Setters store the value, OR a dirty bit under the lock and request a rebind.
 * executeBindings takes and clears the bits, derives display values from the workout, and updates
 * only the views whose inputs changed. Bit 0x1 is isEditMode, 0x2 is workout and 0x4 is
 * invalidate-all, so mask 0x5 covers the checkbox and 0x6 covers the workout views.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct;
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState;

public class LayoutFgWorkoutManagerItemBindingImpl extends LayoutFgWorkoutManagerItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the attention layout is looked up by id, and it goes into slot 7; the other views
        // are not in this map.
        sViewsWithIds.put(R.id.ll_attention, 7);
    }
    // views
    @NonNull
    private final android.widget.TextView nameText;
    @NonNull
    private final android.widget.TextView sizeText;
    @NonNull
    private final android.widget.ImageView brokenIcon;
    @NonNull
    private final android.widget.ImageView syncedIcon;
    @NonNull
    private final android.widget.ImageView unsyncedIcon;

    public LayoutFgWorkoutManagerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The eight slots are 0 root, 1 checkbox, 2 name, 3 size, 4 to 6 the broken, synced and
        // unsynced icons, and 7 the attention layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LayoutFgWorkoutManagerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[0]
            );
        this.checkbox.setTag(null);
        this.rootLayout.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.sizeText = (android.widget.TextView) bindings[3];
        this.sizeText.setTag(null);
        this.brokenIcon = (android.widget.ImageView) bindings[4];
        this.brokenIcon.setTag(null);
        this.syncedIcon = (android.widget.ImageView) bindings[5];
        this.syncedIcon.setTag(null);
        this.unsyncedIcon = (android.widget.ImageView) bindings[6];
        this.unsyncedIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 passes both masks, so the first pass after construction refreshes every
                // view.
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
        // Returns false for any id other than isEditMode and workout.
        boolean variableSet = true;
        // 110: isEditMode, 275: workout
        if (110 == variableId) {
            setIsEditMode((java.lang.Boolean) variable);
        }
        else if (275 == variableId) {
            // A value that is neither a WorkoutStruct nor null throws ClassCastException here.
            setWorkout((im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEditMode(@Nullable Boolean IsEditMode) {
        this.isEditMode = IsEditMode;
        synchronized(this) {
            // Here isEditMode is flag 0x1 and workout is 0x2, the reverse of the lordevio row, so
            // the masks below differ as well.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }
    @Override
    public void setWorkout(@Nullable WorkoutStruct Workout) {
        // Example: calling setWorkout alone gives flags 0x2. Then 0x2 & 0x6 is 2, so the name,
        // size and icons refresh, while 0x2 & 0x5 is 0, so the checkbox keeps its state.
        this.workout = Workout;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(275);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags in one locked step keeps a concurrent setter's bit for the
        // next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isEditMode = this.isEditMode;
        im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct workout = this.workout;
        boolean workoutStateSynced = false;
        boolean workoutStateUnsynced = false;
        java.lang.String workoutName = null;
        long workoutSize = 0;
        im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState workoutState = null;
        boolean workoutStateBroken = false;

        // Runs when workout changed or when everything was invalidated.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null workout leaves the state null, so all three comparisons below are false,
                // and the name and size stay null and 0.
                if (workout != null) {
                    // read workout.size
                    workoutSize = workout.getSize();
                    // read workout.name
                    workoutName = workout.getName();
                    // read workout.state
                    workoutState = workout.getState();
                }


                // read workout.state == WorkoutStructState.Broken
                workoutStateBroken = (workoutState) == (WorkoutStructState.Broken);
                // read workout.state == WorkoutStructState.UnSynced
                workoutStateUnsynced = (workoutState) == (WorkoutStructState.UnSynced);
                // read workout.state == WorkoutStructState.Synced
                workoutStateSynced = (workoutState) == (WorkoutStructState.Synced);
        }
        // Only an isEditMode change or invalidate-all reaches the checkbox.
        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdapters.visibility(this.checkbox, isEditMode);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, workoutName);
            BindingAdapters.fileSize(this.sizeText, workoutSize);
            // The state equals at most one of the three constants, so at most one icon receives
            // true. A state that matches none of them gives false to all three.
            BindingAdapters.visibility(this.brokenIcon, workoutStateBroken);
            BindingAdapters.visibility(this.syncedIcon, workoutStateSynced);
            BindingAdapters.visibility(this.unsyncedIcon, workoutStateUnsynced);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isEditMode
        flag 1 (0x2L): workout
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
