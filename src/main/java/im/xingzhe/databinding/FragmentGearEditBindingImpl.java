/*
 * Drives the gear edit screen from five bound values. Each setter stores its value, sets a dirty
 * bit and requests a rebind; executeBindings later snapshots and clears the flags under the lock
 * and updates only the views whose inputs changed. Gear fields fill the name, wheel size, weight,
 * brand, model and manufacturer rows and the in-use icon, and a hint string replaces a null or
 * empty brand, model or manufacturer. The state picks the save button text and, together with
 * isOnlyOne, whether the delete button shows. Ten click listeners each carry a source number that
 * _internalCallbackOnClick maps to a GearEditActionHandler method.
 */
package im.xingzhe.databinding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler;
import im.xingzhe.device.sgdevcie.setting.fragment.GearEditState;
import im.xingzhe.generated.callback.ViewClickCallback;
import im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear;

/**
 * Passes itself as the listener to each of its ViewClickCallback instances, so every click arrives
 * in _internalCallbackOnClick with the number that listener was built with.
 */
public class FragmentGearEditBindingImpl extends FragmentGearEditBinding implements ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only dataContainer is found by id; it takes index 17, the last slot of the 18-entry
        // bindings array, and is cast to LinearLayout for the base constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dataContainer, 17);
    }
    // dirty bits: 0x1 gear, 0x2 state, 0x4 actionHandler, 0x8 unitType, 0x10 isOnlyOne, 0x20 rebind all;
    // higher bits record which branches were taken while evaluating
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout nameLayout;
    @NonNull
    private final android.widget.TextView modelText;
    @NonNull
    private final android.widget.LinearLayout manufacturerLayout;
    @NonNull
    private final android.widget.TextView manufacturerText;
    @NonNull
    private final android.widget.TextView usingLabel;
    @NonNull
    private final android.widget.ImageView usingIcon;
    @NonNull
    private final android.widget.Button saveButton;
    @NonNull
    private final android.widget.Button deleteButton;
    @NonNull
    private final android.widget.TextView nameText;
    @NonNull
    private final android.widget.LinearLayout wheelLayout;
    @NonNull
    private final android.widget.TextView wheelSizeText;
    @NonNull
    private final android.widget.LinearLayout weightLayout;
    @NonNull
    private final android.widget.TextView weightText;
    @NonNull
    private final android.widget.LinearLayout brandLayout;
    @NonNull
    private final android.widget.TextView brandText;
    @NonNull
    private final android.widget.LinearLayout modelLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener editManufacturerCallback;
    @Nullable
    private final android.view.View.OnClickListener editWheelCallback;
    @Nullable
    private final android.view.View.OnClickListener deleteGearCallback;
    @Nullable
    private final android.view.View.OnClickListener editUsingLabelCallback;
    @Nullable
    private final android.view.View.OnClickListener editWeightCallback;
    @Nullable
    private final android.view.View.OnClickListener editBrandCallback;
    @Nullable
    private final android.view.View.OnClickListener editUsingIconCallback;
    @Nullable
    private final android.view.View.OnClickListener editModelCallback;
    @Nullable
    private final android.view.View.OnClickListener editNameCallback;
    @Nullable
    private final android.view.View.OnClickListener saveGearCallback;

    public FragmentGearEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the size of the mapped view array: indices 0 to 16 are assigned to the fields
        // below and 17 to dataContainer.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentGearEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[17]
            );
        // Each setTag(null) clears the tag that mapBindings used to locate that view once it has
        // been assigned to its field.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameLayout = (android.widget.LinearLayout) bindings[1];
        this.nameLayout.setTag(null);
        this.modelText = (android.widget.TextView) bindings[10];
        this.modelText.setTag(null);
        this.manufacturerLayout = (android.widget.LinearLayout) bindings[11];
        this.manufacturerLayout.setTag(null);
        this.manufacturerText = (android.widget.TextView) bindings[12];
        this.manufacturerText.setTag(null);
        this.usingLabel = (android.widget.TextView) bindings[13];
        this.usingLabel.setTag(null);
        this.usingIcon = (android.widget.ImageView) bindings[14];
        this.usingIcon.setTag(null);
        this.saveButton = (android.widget.Button) bindings[15];
        this.saveButton.setTag(null);
        this.deleteButton = (android.widget.Button) bindings[16];
        this.deleteButton.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.wheelLayout = (android.widget.LinearLayout) bindings[3];
        this.wheelLayout.setTag(null);
        this.wheelSizeText = (android.widget.TextView) bindings[4];
        this.wheelSizeText.setTag(null);
        this.weightLayout = (android.widget.LinearLayout) bindings[5];
        this.weightLayout.setTag(null);
        this.weightText = (android.widget.TextView) bindings[6];
        this.weightText.setTag(null);
        this.brandLayout = (android.widget.LinearLayout) bindings[7];
        this.brandLayout.setTag(null);
        this.brandText = (android.widget.TextView) bindings[8];
        this.brandText.setTag(null);
        this.modelLayout = (android.widget.LinearLayout) bindings[9];
        this.modelLayout.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can find it again from that
        // root.
        setRootTag(root);
        // listeners
        editManufacturerCallback = new ViewClickCallback(this, 6);
        editWheelCallback = new ViewClickCallback(this, 2);
        deleteGearCallback = new ViewClickCallback(this, 10);
        editUsingLabelCallback = new ViewClickCallback(this, 7);
        editWeightCallback = new ViewClickCallback(this, 3);
        editBrandCallback = new ViewClickCallback(this, 4);
        editUsingIconCallback = new ViewClickCallback(this, 8);
        editModelCallback = new ViewClickCallback(this, 5);
        editNameCallback = new ViewClickCallback(this, 1);
        saveGearCallback = new ViewClickCallback(this, 9);
        // Makes the first executeBindings attach all listeners and fill every view, because 0x20
        // passes every mask test there.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since each mask in executeBindings (0x29, 0x21, 0x32,
                // 0x22, 0x20) includes 0x20 and the other bits add nothing.
                mDirtyFlags = 0x20L;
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
        if (76 == variableId) {
            setGear((im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear) variable);
        }
        else if (225 == variableId) {
            setState((im.xingzhe.device.sgdevcie.setting.fragment.GearEditState) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler) variable);
        }
        else if (251 == variableId) {
            setUnitType((java.lang.String) variable);
        }
        else if (120 == variableId) {
            setIsOnlyOne((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGear(@Nullable Gear Gear) {
        // Stores first, then sets bit 0x1 under the lock, notifies listeners of id 76 and asks for
        // a rebind. The views update on the next executeBindings, not inside this call.
        this.gear = Gear;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }
    @Override
    public void setState(@Nullable GearEditState State) {
        this.state = State;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(225);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable GearEditActionHandler ActionHandler) {
        // Bit 0x4 is in none of executeBindings' masks. The click cases read this.actionHandler at
        // click time, so a new handler takes effect without any view being rebound.
        this.actionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setUnitType(@Nullable String UnitType) {
        // Bit 0x8 only passes the 0x29 test. A unit change alone therefore recomputes the weight
        // and re-runs setGearWeight while the other gear rows keep their current values.
        this.unitType = UnitType;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(251);
        super.requestRebind();
    }
    @Override
    public void setIsOnlyOne(@Nullable Boolean IsOnlyOne) {
        // Bit 0x10 falls in mask 0x32, which re-evaluates the edit state and the delete button
        // visibility but not the save button text.
        this.isOnlyOne = IsOnlyOne;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(120);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setter that runs during this pass
        // sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals, so every step below works on the same values even
        // if a setter replaces a field meanwhile.
        Gear gear = this.gear;
        GearEditState state = this.state;
        String unitType = this.unitType;
        Boolean isOnlyOne = this.isOnlyOne;
        boolean deleteVisible = false;
        int nameVisibility;
        int gearWheelSize;
        int gearWeight;
        boolean gearModelNull;
        boolean gearManufacturerNull;
        boolean gearBrandNull;
        Drawable usingDrawable;
        String gearName;
        String gearModel;
        String gearManufacturer;
        String gearBrand;

        // Mask 0x29 (gear, unitType or all) covers what the weight row needs. The inner 0x21 test
        // (gear or all) limits the remaining gear reads.
        if ((dirtyFlags & 0x29L) != 0) {
            if ((dirtyFlags & 0x21L) != 0) {
                Integer wheelSize = null;
                Boolean activated = null;
                gearName = null;
                gearModel = null;
                gearManufacturer = null;
                gearBrand = null;
                // With a null gear every text stays null. safeUnbox then turns the missing wheel
                // size into 0 and the missing activated flag into false, so the not-in-use icon is
                // chosen.
                if (gear != null) {
                    wheelSize = gear.getWheel_size();
                    activated = gear.getActivated();
                    gearName = gear.getName();
                    gearModel = gear.getModel();
                    gearManufacturer = gear.getManufacturer();
                    gearBrand = gear.getBrand();
                }

                // read safeUnbox(gear.wheel_size)
                gearWheelSize = ViewDataBinding.safeUnbox(wheelSize);
                // read safeUnbox(gear.activated)
                boolean gearActivated = ViewDataBinding.safeUnbox(activated);
                // These null tests drive both the name visibility and the hint choices further
                // down.
                boolean gearNameNull = gearName == null;
                gearModelNull = gearModel == null;
                gearManufacturerNull = gearManufacturer == null;
                gearBrandNull = gearBrand == null;
                // Each inner 0x21 test repeats the outer condition, so it always passes here. Of
                // the bits set in these tests, 0x400 (model non-null) is the one that gates the
                // model emptiness check below.
                if((dirtyFlags & 0x21L) != 0) {
                    if(gearNameNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0x21L) != 0) {
                    if(gearModelNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0x21L) != 0) {
                    if(gearManufacturerNull) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                if((dirtyFlags & 0x21L) != 0) {
                    if(gearBrandNull) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // Example: a gear with a null name hides nameLayout with GONE, and nameText also
                // receives null.
                nameVisibility = gearNameNull ? View.GONE : View.VISIBLE;
                if((dirtyFlags & 0x21L) != 0) {
                    if(gearActivated) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                // The drawable is resolved from usingIcon's context, picking the true or false
                // icon from the unboxed activated flag.
                usingDrawable = gearActivated ? AppCompatResources.getDrawable(usingIcon.getContext(), R.drawable.ic_bike_using_true)
                        : AppCompatResources.getDrawable(usingIcon.getContext(), R.drawable.ic_bike_using_false);
            }
            else {
                // Reached when only unitType changed. These defaults never reach a view, because
                // every view update that uses them also requires 0x21.
                nameVisibility = 0;
                gearWheelSize = 0;
                gearModelNull = false;
                gearManufacturerNull = false;
                gearBrandNull = false;
                usingDrawable = null;
                gearName = null;
                gearModel = null;
                gearManufacturer = null;
                gearBrand = null;
            }
            // read safeUnbox(gear.weight)
            gearWeight = ViewDataBinding.safeUnbox(gear != null ? gear.getWeight() : null);
        }
        else {
            // Neither gear nor unitType is dirty, so none of these defaults is applied to a view.
            gearWeight = 0;
            gearWheelSize = 0;
            nameVisibility = 0;
            gearModelNull = false;
            gearManufacturerNull = false;
            gearBrandNull = false;
            usingDrawable = null;
            gearName = null;
            gearModel = null;
            gearManufacturer = null;
            gearBrand = null;
        }
        boolean stateEdit;
        String saveButtonText;
        // Mask 0x32 (state, isOnlyOne or all) decides delete visibility. The inner 0x22 test
        // (state or all) limits the save button text.
        if ((dirtyFlags & 0x32L) != 0) {
            // read state == GearEditState.STATE_EDIT
            stateEdit = state == GearEditState.STATE_EDIT;
            // Bit 0x8000, set only in the edit state, gates the isOnlyOne read below, so isOnlyOne
            // matters only while editing.
            if((dirtyFlags & 0x32L) != 0) {
                if(stateEdit) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x22L) != 0) {
                if(stateEdit) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0x22L) != 0) {
                // Example: STATE_EDIT gives sport_btn_save; any other state, including null, gives
                // st_create.
                saveButtonText = saveButton.getResources().getString(stateEdit ? R.string.sport_btn_save : R.string.st_create);
            }
            else {
                saveButtonText = null;
            }
        }
        else {
            stateEdit = false;
            saveButtonText = null;
        }
        // Only a non-null model (bit 0x400) is tested for emptiness; a null model is already
        // covered by gearModelNull when the hint is chosen.
        boolean gearModelEmpty = (dirtyFlags & 0x400L) != 0 ? TextUtils.isEmpty(gearModel) : false;
        // read !safeUnbox(isOnlyOne)
        boolean notOnlyOne = (dirtyFlags & 0x8000L) != 0 ? !ViewDataBinding.safeUnbox(isOnlyOne) : false;
        // Runs only when the brand is non-null (bit 0x40).
        boolean gearBrandEmpty = (dirtyFlags & 0x40L) != 0 ? TextUtils.isEmpty(gearBrand) : false;
        // Each hint flag is true when its value is null or empty. For example, a brand of "" sets
        // brandHint, so brandText shows workout_edit_hint_desc instead of blank text.
        boolean brandHint;
        boolean modelHint;
        boolean manufacturerHint;
        if ((dirtyFlags & 0x21L) != 0) {
            brandHint = gearBrandNull ? true : gearBrandEmpty;
            modelHint = gearModelNull ? true : gearModelEmpty;
            // the manufacturer falls back to the hint when it is null or empty
            manufacturerHint = gearManufacturerNull ? true : TextUtils.isEmpty(gearManufacturer);
            if((dirtyFlags & 0x21L) != 0) {
                if(brandHint) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(modelHint) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(manufacturerHint) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
        }
        else {
            brandHint = false;
            modelHint = false;
            manufacturerHint = false;
        }
        // Example: state STATE_EDIT with isOnlyOne false or null gives deleteVisible true.
        // isOnlyOne true, or any other state, leaves it false.
        if ((dirtyFlags & 0x32L) != 0 && stateEdit) {
            deleteVisible = notOnlyOne;
        }
        String brandDisplay;
        if ((dirtyFlags & 0x21L) != 0) {
            // For manufacturer and model the hint overwrites the local string that the setText
            // calls below use. The Gear object itself is not changed.
            brandDisplay = brandHint ? brandText.getResources().getString(R.string.workout_edit_hint_desc) : gearBrand;
            if (manufacturerHint) {
                gearManufacturer = manufacturerText.getResources().getString(R.string.workout_edit_hint_desc);
            }
            if (modelHint) {
                gearModel = modelText.getResources().getString(R.string.workout_edit_hint_desc);
            }
        }
        else {
            // Cleared only for completeness, since every view update that reads these values
            // requires 0x21.
            gearManufacturer = null;
            gearModel = null;
            brandDisplay = null;
        }
        // Listeners are attached only on a full rebind; later gear or state changes leave them in
        // place.
        if ((dirtyFlags & 0x20L) != 0) {
            this.modelLayout.setOnClickListener(editModelCallback);
            this.nameLayout.setOnClickListener(editNameCallback);
            this.manufacturerLayout.setOnClickListener(editManufacturerCallback);
            this.usingLabel.setOnClickListener(editUsingLabelCallback);
            this.usingIcon.setOnClickListener(editUsingIconCallback);
            this.saveButton.setOnClickListener(saveGearCallback);
            this.deleteButton.setOnClickListener(deleteGearCallback);
            this.wheelLayout.setOnClickListener(editWheelCallback);
            this.weightLayout.setOnClickListener(editWeightCallback);
            this.brandLayout.setOnClickListener(editBrandCallback);
        }
        // The wheel size goes to BindingAdapters.setWheelSize as an unboxed int, so a missing size
        // arrives as 0.
        if ((dirtyFlags & 0x21L) != 0) {
            this.nameLayout.setVisibility(nameVisibility);
            TextViewBindingAdapter.setText(this.modelText, gearModel);
            TextViewBindingAdapter.setText(this.manufacturerText, gearManufacturer);
            ImageViewBindingAdapter.setImageDrawable(this.usingIcon, usingDrawable);
            TextViewBindingAdapter.setText(this.nameText, gearName);
            BindingAdapters.setWheelSize(this.wheelSizeText, gearWheelSize);
            TextViewBindingAdapter.setText(this.brandText, brandDisplay);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            TextViewBindingAdapter.setText(this.saveButton, saveButtonText);
        }
        // Re-run whenever state or isOnlyOne changes, because deleteVisible depends on both.
        if ((dirtyFlags & 0x32L) != 0) {
            BindingAdapters.visibility(this.deleteButton, deleteVisible);
        }
        // Runs for a gear or unitType change and passes the unboxed weight, which is 0 when
        // missing, together with unitType, which may be null.
        if ((dirtyFlags & 0x29L) != 0) {
            BindingAdapters.setGearWeight(this.weightText, gearWeight, unitType);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View clickedView) {
        switch(sourceId) {
            case 6: {
                // localize variables for thread safety
                im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerNotNull = false;

                actionHandlerNotNull = (actionHandler) != (null);
                if (actionHandlerNotNull) {
                    actionHandler.editManufacturer();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerNotNull = false;

                actionHandlerNotNull = (actionHandler) != (null);
                if (actionHandlerNotNull) {
                    actionHandler.editWheel();
                }
                break;
            }
            // Source 10 is the deleteButton listener and 9 the saveButton listener; all other
            // sources come from a row layout or the using label and icon.
            case 10: {
                // localize variables for thread safety
                im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerNotNull = false;

                actionHandlerNotNull = (actionHandler) != (null);
                if (actionHandlerNotNull) {
                    actionHandler.deleteGear();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerNotNull = false;

                actionHandlerNotNull = (actionHandler) != (null);
                if (actionHandlerNotNull) {
                    actionHandler.editUsing();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerNotNull = false;

                actionHandlerNotNull = (actionHandler) != (null);
                if (actionHandlerNotNull) {
                    actionHandler.editWeight();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerNotNull = false;

                actionHandlerNotNull = (actionHandler) != (null);
                if (actionHandlerNotNull) {
                    actionHandler.editBrand();
                }
                break;
            }
            // Source 8 is the using icon's listener; it calls the same editUsing method as the
            // label's source 7.
            case 8: {
                // localize variables for thread safety
                im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerNotNull = false;

                actionHandlerNotNull = (actionHandler) != (null);
                if (actionHandlerNotNull) {
                    actionHandler.editUsing();
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerNotNull = false;

                actionHandlerNotNull = (actionHandler) != (null);
                if (actionHandlerNotNull) {
                    actionHandler.saveGear();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerNotNull = false;

                actionHandlerNotNull = (actionHandler) != (null);
                if (actionHandlerNotNull) {
                    actionHandler.editModel();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerNotNull = false;

                actionHandlerNotNull = (actionHandler) != (null);
                if (actionHandlerNotNull) {
                    actionHandler.editName();
                }
                break;
            }
        }
    }
}
