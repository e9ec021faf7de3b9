/*
 * Binds one workout row by pushing a WorkoutStruct and an edit-mode flag into the row's name,
 * size, sync-state icons, progress bars and checkbox. Each setter stores its value, raises one bit
 * in mDirtyFlags and requests a rebind. executeBindings later takes a snapshot of those bits,
 * clears them under the lock, and refreshes only the views whose inputs changed. invalidateAll
 * sets its own bit so that both groups of views refresh, which gives the row its first fill from
 * the constructor.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct;
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState;

public class LayoutHrX2pWorkoutManagerItemBindingImpl extends LayoutHrX2pWorkoutManagerItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // ll_attention is located by its id and stored in slot 9, the slot the constructor passes
        // to the base class as its LinearLayout.
        sViewsWithIds.put(R.id.ll_attention, 9);
    }
    // views
    @NonNull
    private final android.widget.TextView workoutNameText;
    @NonNull
    private final android.widget.TextView workoutSizeText;
    @NonNull
    private final android.widget.ImageView brokenIcon;
    @NonNull
    private final android.widget.ImageView syncedIcon;
    @NonNull
    private final android.widget.ImageView unsyncedIcon;

    public LayoutHrX2pWorkoutManagerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots hold the root at index 0, the tagged views at 1 to 8 and ll_attention at 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LayoutHrX2pWorkoutManagerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[7]
            );
        // Tags are cleared once mapping is done, and setRootTag then records this binding on the
        // root view.
        this.checkbox.setTag(null);
        this.syncProgressBar.setTag(null);
        this.itemLayout.setTag(null);
        this.workoutNameText = (android.widget.TextView) bindings[2];
        this.workoutNameText.setTag(null);
        this.workoutSizeText = (android.widget.TextView) bindings[3];
        this.workoutSizeText.setTag(null);
        this.brokenIcon = (android.widget.ImageView) bindings[4];
        this.brokenIcon.setTag(null);
        this.syncedIcon = (android.widget.ImageView) bindings[5];
        this.syncedIcon.setTag(null);
        this.unsyncedIcon = (android.widget.ImageView) bindings[6];
        this.unsyncedIcon.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is overwritten rather than ORed, and the 0x4 bit alone is enough
                // because both masks in executeBindings, 0x6 and 0x5, contain it.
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
        // 110 and 275 are the same ids that setIsEditMode and setWorkout notify; any other id
        // stores nothing and returns false.
        if (110 == variableId) {
            setIsEditMode((Boolean) variable);
        }
        else if (275 == variableId) {
            setWorkout((WorkoutStruct) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEditMode(@Nullable Boolean IsEditMode) {
        this.mIsEditMode = IsEditMode;
        synchronized(this) {
            // Bit 0x1 is in mask 0x5 but not in 0x6, so on the next pass only the checkbox
            // updates.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }
    @Override
    public void setWorkout(@Nullable WorkoutStruct Workout) {
        this.mWorkout = Workout;
        synchronized(this) {
            // After setWorkout alone, dirtyFlags is 0x2: 0x2 & 0x6 = 2, so the name, size, icons
            // and bars refresh, while 0x2 & 0x5 = 0, so the checkbox is skipped.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(275);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and no field change is ever
        // handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Because the flags are copied and zeroed inside the lock, a setter that runs during this
        // pass raises fresh bits for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isEditMode = mIsEditMode;
        im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct workout = mWorkout;
        boolean workoutStateSyncing = false;
        boolean workoutStateBroken = false;
        boolean workoutStateUnSynced = false;
        java.lang.Object workoutState = null;
        boolean workoutStateSynced = false;
        long workoutSize = 0;
        java.lang.String workoutName = null;

        long dirtyFlagsOrWorkoutStateSyncingOrWorkoutStateBrokenOrWorkoutStateUnSyncedOrWorkoutStateSynced = dirtyFlags & 0x6L;
        if (dirtyFlagsOrWorkoutStateSyncingOrWorkoutStateBrokenOrWorkoutStateUnSyncedOrWorkoutStateSynced != 0) {


                // With a null workout, the state stays null, all four state checks below are
                // false, the name is null and the size is 0.
                if (workout != null) {
                    // read workout.state
                    workoutState = workout.getState();
                    // read workout.name
                    workoutName = workout.getName();
                    // read workout.size
                    workoutSize = workout.getSize();
                }


                // read workout.state == WorkoutStructState.Syncing
                workoutStateSyncing = (workoutState) == (WorkoutStructState.Syncing);
                // read workout.state == WorkoutStructState.Broken
                workoutStateBroken = (workoutState) == (WorkoutStructState.Broken);
                // read workout.state == WorkoutStructState.UnSynced
                workoutStateUnSynced = (workoutState) == (WorkoutStructState.UnSynced);
                // read workout.state == WorkoutStructState.Synced
                workoutStateSynced = (workoutState) == (WorkoutStructState.Synced);
        }
        // The state is compared by reference with each WorkoutStructState constant, and the
        // Syncing result drives both syncProgressBar and progressBar.
        if ((dirtyFlags & 0x6L) != 0) {
            im.xingzhe.databinding.BindingAdapters.visibility(this.syncProgressBar, workoutStateSyncing);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.workoutNameText, workoutName);
            im.xingzhe.databinding.BindingAdapters.fileSize(this.workoutSizeText, workoutSize);
            im.xingzhe.databinding.BindingAdapters.visibility(this.brokenIcon, workoutStateBroken);
            im.xingzhe.databinding.BindingAdapters.visibility(this.syncedIcon, workoutStateSynced);
            im.xingzhe.databinding.BindingAdapters.visibility(this.unsyncedIcon, workoutStateUnSynced);
            im.xingzhe.databinding.BindingAdapters.visibility(this.progressBar, workoutStateSyncing);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // isEditMode is the boxed Boolean passed to setIsEditMode, so a null value reaches the
            // adapter unchanged.
            im.xingzhe.databinding.BindingAdapters.visibility(this.checkbox, isEditMode);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isEditMode
        flag 1 (0x2L): workout
        flag 2 (0x4L): null
    flag mapping end*/
}
