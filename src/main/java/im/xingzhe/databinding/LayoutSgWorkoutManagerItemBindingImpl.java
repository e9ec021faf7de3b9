/*
 * Binds a workout list item to two variables, an edit-mode Boolean and a Workout, and shows the
 * workout's date, file size and sync state. Each setter stores its value, sets its own dirty bit
 * and requests a rebind. executeBindings then takes a snapshot of the bits, clears them and
 * updates only the views whose inputs changed. The checkbox follows edit mode; the date text, size
 * text, attention row and three state icons follow the workout. Views with ids belong to the
 * parent class, and five views without ids are held here as mboundView4 to mboundView8.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutSgWorkoutManagerItemBindingImpl extends LayoutSgWorkoutManagerItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Ids go to slots 1 to 3; slots 4 to 8 are bound views that code does not look up by id.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.checkbox, 1);
    sViewsWithIds.put(R.id.ll_attention, 2);
    sViewsWithIds.put(R.id.ll_root, 3);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView4;
  @NonNull
  private final android.widget.TextView mboundView5;
  @NonNull
  private final android.widget.ImageView mboundView6;
  @NonNull
  private final android.widget.ImageView mboundView7;
  @NonNull
  private final android.widget.ImageView mboundView8;
  /**
   * Null until setIsEditMode stores a value; executeBindings reads it outside the lock.
   */
  @Nullable
  private java.lang.Boolean mIsEditMode;
  /**
   * Null until setWorkout stores a value; a null workout leaves date and size at 0 and every state
   * check false.
   */
  @Nullable
  private im.xingzhe.lib.devices.sgsettingentity.workout.Workout mWorkout;

  public LayoutSgWorkoutManagerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: the root at 0, three id views at 1 to 3 and five views without ids at 4 to 8.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private LayoutSgWorkoutManagerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 3 must hold a NoItemClickLinearLayout; any other type fails the cast with
    // ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[3]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (android.widget.TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (android.widget.ImageView) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (android.widget.ImageView) bindings[7];
    this.mboundView7.setTag(null);
    this.mboundView8 = (android.widget.ImageView) bindings[8];
    this.mboundView8.setTag(null);
    setRootTag(root);
    // Leads to flag 0x4, which both masks in executeBindings include, so the first pass sets every
    // view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 is the catch-all bit: 0x4 & 0x5 and 0x4 & 0x6 are both nonzero, so every view is
      // refreshed on the next pass.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Id 110 is the one setIsEditMode notifies with, and 275 the one setWorkout uses. Any other id
    // returns false so the caller learns the variable was not taken, and a value of the wrong type
    // fails at the cast.
    if (110 == variableId) {
      setIsEditMode((java.lang.Boolean) variable);
    }
    else if (275 == variableId) {
      setWorkout((im.xingzhe.lib.devices.sgsettingentity.workout.Workout) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIsEditMode(@Nullable java.lang.Boolean isEditMode) {
    this.mIsEditMode = isEditMode;
    synchronized(this) {
      // ORs in 0x1 instead of assigning, so a pending workout change (0x2) is kept.
      mDirtyFlags |= 0x1L;
    }
    // Listeners are told of the change at once, while the views update only when the requested
    // rebind runs.
    notifyPropertyChanged(110);
    super.requestRebind();
  }

  @Override
  public void setWorkout(@Nullable im.xingzhe.lib.devices.sgsettingentity.workout.Workout workout) {
    this.mWorkout = workout;
    synchronized(this) {
      // Bit 0x2 makes the next pass read the date, size and state again.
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
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a setter that runs during this pass sets a fresh
      // bit and triggers another pass, rather than having its change wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean isEditMode = mIsEditMode;
    im.xingzhe.lib.devices.sgsettingentity.workout.Workout workout = mWorkout;
    long workoutTimestampInYHDHMS = 0;
    long workoutFileSize = 0;
    im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutState workoutState = null;
    boolean workoutStateSynced = false;
    boolean workoutStateUnSynced = false;
    boolean workoutStateBroken = false;

    // 0x6 covers the workout bit and the catch-all bit. Example: after only setWorkout the flags
    // are 0x2; 0x2 & 0x6 = 2, so the workout values are read, while 0x2 & 0x5 = 0, so the checkbox
    // is left alone.
    if ((dirtyFlags & 0x6L) != 0) {
      // With a null workout the state stays null, all three state checks below come out false, and
      // the timestamp and size stay 0.
      if (workout != null) {
        // read workout.timestampInYHDHMS
        workoutTimestampInYHDHMS = workout.getTimestampInYHDHMS();
        // read workout.fileSize
        workoutFileSize = workout.getFileSize();
        // read workout.state
        workoutState = workout.getState();
      }
      // read workout.state == WorkoutState.Synced
      workoutStateSynced = (workoutState) == (im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutState.Synced);
      // read workout.state == WorkoutState.UnSynced
      workoutStateUnSynced = (workoutState) == (im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutState.UnSynced);
      // read workout.state == WorkoutState.Broken
      workoutStateBroken = (workoutState) == (im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutState.Broken);
    }
    // 0x5 covers the edit-mode bit and the catch-all bit, so a workout change alone does not touch
    // the checkbox.
    if ((dirtyFlags & 0x5L) != 0) {
      im.xingzhe.databinding.BindingAdapters.visibility(this.checkbox, isEditMode);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      // The attention row and the third icon both follow the Broken state, so they change
      // together.
      im.xingzhe.databinding.BindingAdapters.visibility(this.llAttention, workoutStateBroken);
      im.xingzhe.databinding.BindingAdapters.dateInSecond(this.mboundView4, workoutTimestampInYHDHMS);
      im.xingzhe.databinding.BindingAdapters.fileSize(this.mboundView5, workoutFileSize);
      // The state is compared by reference against three constants, so at most one of these three
      // icons receives true.
      im.xingzhe.databinding.BindingAdapters.visibility(this.mboundView6, workoutStateSynced);
      im.xingzhe.databinding.BindingAdapters.visibility(this.mboundView7, workoutStateUnSynced);
      im.xingzhe.databinding.BindingAdapters.visibility(this.mboundView8, workoutStateBroken);
    }
  }

  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x4 before any
   * pass runs.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): isEditMode
      flag 1 (0x2L): workout
      flag 2 (0x4L): null
  flag mapping end*/
}
