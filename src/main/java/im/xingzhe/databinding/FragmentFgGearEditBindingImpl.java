/*
 * Implements the gear-edit binding: it shows a gear's name, wheel size and weight, labels the save
 * button according to the edit state, and forwards four taps to the action handler. Each setter
 * records a dirty bit and requests a rebind; executeBindings then reapplies only the groups
 * touched by those bits. The 0x10 bit marks a full refresh, which also attaches the click
 * listeners. Weight formatting depends on both the gear and the unit type, so a change to either
 * one rewrites the weight text.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Each listener created in the constructor calls back into this class with its own source id.
 */
public class FragmentFgGearEditBindingImpl extends FragmentFgGearEditBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // dataContainer is found by id in slot 8 of a 9-slot array; slots 0 to 7 hold the views
        // cast in the private constructor.
        sViewsWithIds.put(R.id.dataContainer, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout llRoot;
    @NonNull
    private final android.widget.LinearLayout llName;
    @NonNull
    private final android.widget.TextView tvName;
    @NonNull
    private final android.widget.LinearLayout llWheel;
    @NonNull
    private final android.widget.TextView tvWheelSize;
    @NonNull
    private final android.widget.LinearLayout llWeight;
    @NonNull
    private final android.widget.TextView tvWeight;
    @NonNull
    private final android.widget.Button btnSave;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener weightClickListener;
    @Nullable
    private final android.view.View.OnClickListener nameClickListener;
    @Nullable
    private final android.view.View.OnClickListener wheelClickListener;
    @Nullable
    private final android.view.View.OnClickListener saveClickListener;

    public FragmentFgGearEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills nine slots, which the private constructor
        // unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentFgGearEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[8]
            );
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.llName = (android.widget.LinearLayout) bindings[1];
        this.llName.setTag(null);
        this.tvName = (android.widget.TextView) bindings[2];
        this.tvName.setTag(null);
        this.llWheel = (android.widget.LinearLayout) bindings[3];
        this.llWheel.setTag(null);
        this.tvWheelSize = (android.widget.TextView) bindings[4];
        this.tvWheelSize.setTag(null);
        this.llWeight = (android.widget.LinearLayout) bindings[5];
        this.llWeight.setTag(null);
        this.tvWeight = (android.widget.TextView) bindings[6];
        this.tvWeight.setTag(null);
        this.btnSave = (android.widget.Button) bindings[7];
        this.btnSave.setTag(null);
        setRootTag(root);
        // listeners
        weightClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        nameClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        wheelClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        saveClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        // Sets 0x10 so the first pass fills every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 belongs to every mask in executeBindings, so this forces a complete refresh
                // from the current fields.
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
        // Routes the four variable ids to the typed setters; an unrecognised id returns false and
        // leaves everything unchanged.
        if (251 == variableId) {
            setUnitType((java.lang.String) variable);
        }
        else if (76 == variableId) {
            setGear((im.xingzhe.lib.devices.sprint.entity.BikeSettings) variable);
        }
        else if (225 == variableId) {
            setState((im.xingzhe.device.fgdevice.setting.fragment.GearEditState) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.device.fgdevice.setting.fragment.GearEditActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 is only in the 0x13 mask, so a new unit type re-formats the weight text and nothing
     * else.
     */
    @Override
    public void setUnitType(@Nullable java.lang.String unitType) {
        this.mUnitType = unitType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(251);
        super.requestRebind();
    }
    /**
     * Bit 0x2 is in both the 0x12 and the 0x13 masks, so a new gear refreshes name row visibility,
     * name, wheel size and weight.
     */
    @Override
    public void setGear(@Nullable im.xingzhe.lib.devices.sprint.entity.BikeSettings gear) {
        this.mGear = gear;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }
    /**
     * Bit 0x4 only drives the 0x14 mask, which sets the save button label.
     */
    @Override
    public void setState(@Nullable im.xingzhe.device.fgdevice.setting.fragment.GearEditState state) {
        this.mState = state;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(225);
        super.requestRebind();
    }
    /**
     * Bit 0x8 is in no mask; the handler is not drawn and is only read when a click arrives.
     */
    @Override
    public void setActionHandler(@Nullable im.xingzhe.device.fgdevice.setting.fragment.GearEditActionHandler actionHandler) {
        this.mActionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Snapshots and clears the dirty bits under the lock, derives the display values from locals,
     * then applies each group whose mask overlaps the snapshot. Example: after setUnitType alone
     * the snapshot is 0x1; only 0x13 overlaps it, so the weight adapter runs with the same gear
     * and the new unit type, and the name, wheel, button and listeners are left untouched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String unitType = mUnitType;
        int gearWheelsize = 0;
        java.lang.String btnSaveText = null;
        im.xingzhe.lib.devices.sprint.entity.BikeSettings gear = mGear;
        int gearNameBooleanVisibleGone = 0;
        im.xingzhe.device.fgdevice.setting.fragment.GearEditState state = mState;
        boolean stateIsEdit = false;
        im.xingzhe.lib.devices.sprint.entity.SprintDecimal gearWeight = null;
        java.lang.String gearName = null;
        boolean gearNameIsNull = false;

        // gear.weight is read when either the gear or the unit type changed, because the weight
        // adapter takes both; a null gear passes a null weight on.
        if ((dirtyFlags & 0x13L) != 0) {



                // read gear.weight
                if (gear != null) {
                    // read gear.weight
                    gearWeight = gear.getWeight();
                }
        }
        // With a null gear, the wheel size stays 0 and the name stays null, which makes the name
        // row GONE.
        if ((dirtyFlags & 0x12L) != 0) {


                if (gear != null) {
                    // read gear.wheelsize
                    gearWheelsize = gear.getWheelsize();
                    // read gear.name
                    gearName = gear.getName();
                }


                // read (gear.name) == (null)
                gearNameIsNull = (gearName) == (null);
            if((dirtyFlags & 0x12L) != 0) {
                if(gearNameIsNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read ((gear.name) == (null)) ? View.GONE : View.VISIBLE
                gearNameBooleanVisibleGone = ((gearNameIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x14L) != 0) {



                // read (state) == (GearEditState.STATE_EDIT)
                stateIsEdit = (state) == (im.xingzhe.device.fgdevice.setting.fragment.GearEditState.STATE_EDIT);
            if((dirtyFlags & 0x14L) != 0) {
                if(stateIsEdit) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // read ((state) == (GearEditState.STATE_EDIT)) ? @string/sport_btn_save : @string/st_create
                btnSaveText = ((stateIsEdit) ? (btnSave.getResources().getString(R.string.sport_btn_save)) : (btnSave.getResources().getString(R.string.st_create)));
        }
        // batch finished
        if ((dirtyFlags & 0x12L) != 0) {

            this.llName.setVisibility(gearNameBooleanVisibleGone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, gearName);
            BindingAdapters.setWheelSize(this.tvWheelSize, gearWheelsize);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // Passes the raw weight object and the unit type to the adapter, which does the
            // formatting.
            BindingAdapters.setFGDeviceUserWeight(this.tvWeight, gearWeight, unitType);
        }
        // Listeners are attached only on a full refresh; they look up the current handler at click
        // time, so they never need replacing.
        if ((dirtyFlags & 0x10L) != 0) {

            this.llName.setOnClickListener(nameClickListener);
            this.llWheel.setOnClickListener(wheelClickListener);
            this.llWeight.setOnClickListener(weightClickListener);
            this.btnSave.setOnClickListener(saveClickListener);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnSave, btnSaveText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches by source id, for example id 4 from btnSave reaches saveGear and id 1 from
        // llName reaches editName. The handler is copied into a local before the null check, and a
        // null handler makes the tap do nothing.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.GearEditActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editWeight();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.GearEditActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editName();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.GearEditActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editWheel();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.GearEditActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                // As in the other cases, the save tap is ignored while no handler is set.
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.saveGear();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): unitType
        flag 1 (0x2L): gear
        flag 2 (0x4L): state
        flag 3 (0x8L): actionHandler
        flag 4 (0x10L): null
        flag 5 (0x20L): (gear.name) == (null) ? View.GONE : View.VISIBLE
        flag 6 (0x40L): (gear.name) == (null) ? View.GONE : View.VISIBLE
        flag 7 (0x80L): (state) == (GearEditState.STATE_EDIT) ? @string/sport_btn_save : @string/st_create
        flag 8 (0x100L): (state) == (GearEditState.STATE_EDIT) ? @string/sport_btn_save : @string/st_create
    flag mapping end*/
}
