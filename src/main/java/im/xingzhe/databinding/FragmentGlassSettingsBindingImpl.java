/*
 * Binds a user-profile settings object to a list of editable rows, hiding each row whose value is
 * absent and formatting heart-rate, height and weight text by unit type. Setters store a variable,
 * set its dirty bit and request a rebind; executeBindings later takes and clears the bits under
 * the lock and updates only the views those bits affect. Row clicks reach _internalCallbackOnClick
 * through eight numbered listeners, which forward to the action handler held at that moment. Dirty
 * bits are 0x1 settings, 0x2 action handler, 0x4 unit type and 0x8 full refresh.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lib.kt.model.GlassUserProfile;
import im.xingzhe.lib.kt.model.GlassUserProfileSettings;

public class FragmentGlassSettingsBindingImpl extends FragmentGlassSettingsBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * There are no included layouts; dataContainer, at slot 18 of the bindings array, is the only
     * view located through the id table, and mapBindings fills the other slots from the layout
     * itself.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dataContainer, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout genderRow;
    @NonNull
    private final android.view.View divider;
    @NonNull
    private final android.widget.LinearLayout maxHeartRateRow;
    @NonNull
    private final android.widget.TextView maxHeartRateText;
    @NonNull
    private final android.widget.LinearLayout lthrRow;
    @NonNull
    private final android.widget.TextView lthrText;
    @NonNull
    private final android.widget.LinearLayout timeZoneRow;
    @NonNull
    private final android.widget.TextView resetText;
    @NonNull
    private final android.widget.TextView genderText;
    @NonNull
    private final android.widget.LinearLayout birthdayRow;
    @NonNull
    private final android.widget.TextView birthdayText;
    @NonNull
    private final android.widget.LinearLayout heightRow;
    @NonNull
    private final android.widget.TextView heightText;
    @NonNull
    private final android.widget.LinearLayout weightRow;
    @NonNull
    private final android.widget.TextView weightText;
    @NonNull
    private final android.widget.TextView weightHint;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    // dirty flags
    private long mDirtyFlags = -1L;

    public FragmentGlassSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree into an array of 19 slots, indexed as the
        // constructor below reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentGlassSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 18 and 16 go to the base class as dataContainer and timeZoneText; a local field
        // count of zero means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[16]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Each bound view's tag is reset to null once its reference is held; timeZoneText is reset
        // further down because the base constructor has assigned it by then.
        this.rootLayout.setTag(null);
        this.genderRow = (android.widget.LinearLayout) bindings[1];
        this.genderRow.setTag(null);
        this.divider = (android.view.View) bindings[10];
        this.divider.setTag(null);
        this.maxHeartRateRow = (android.widget.LinearLayout) bindings[11];
        this.maxHeartRateRow.setTag(null);
        this.maxHeartRateText = (android.widget.TextView) bindings[12];
        this.maxHeartRateText.setTag(null);
        this.lthrRow = (android.widget.LinearLayout) bindings[13];
        this.lthrRow.setTag(null);
        this.lthrText = (android.widget.TextView) bindings[14];
        this.lthrText.setTag(null);
        this.timeZoneRow = (android.widget.LinearLayout) bindings[15];
        this.timeZoneRow.setTag(null);
        this.resetText = (android.widget.TextView) bindings[17];
        this.resetText.setTag(null);
        this.genderText = (android.widget.TextView) bindings[2];
        this.genderText.setTag(null);
        this.birthdayRow = (android.widget.LinearLayout) bindings[3];
        this.birthdayRow.setTag(null);
        this.birthdayText = (android.widget.TextView) bindings[4];
        this.birthdayText.setTag(null);
        this.heightRow = (android.widget.LinearLayout) bindings[5];
        this.heightRow.setTag(null);
        this.heightText = (android.widget.TextView) bindings[6];
        this.heightText.setTag(null);
        this.weightRow = (android.widget.LinearLayout) bindings[7];
        this.weightRow.setTag(null);
        this.weightText = (android.widget.TextView) bindings[8];
        this.weightText.setTag(null);
        this.weightHint = (android.widget.TextView) bindings[9];
        this.weightHint.setTag(null);
        this.timeZoneText.setTag(null);
        // Stores this binding on the root view, so a later bind on that same view returns this
        // instance.
        setRootTag(root);
        // listeners
        mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        // The listeners must exist before this call, because the full-refresh bit it sets makes
        // the first pass attach them to the rows.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops any pending variable bits; that loses
                // nothing, since 0x8 alone satisfies every mask executeBindings tests (0x8, 0x9
                // and 0xd).
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including 0x2 alone, even though that bit updates no
            // view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged; any other id leaves
        // the state untouched and returns false.
        if (211 == variableId) {
            // The cast throws ClassCastException if an object of another type is passed under this
            // id.
            setSettings((im.xingzhe.lib.kt.model.GlassUserProfileSettings) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.activity.bluetooth.display.UserProfileEditListener) variable);
        }
        else if (251 == variableId) {
            setUnitType((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSettings(@Nullable im.xingzhe.lib.kt.model.GlassUserProfileSettings Settings) {
        this.settings = Settings;
        synchronized(this) {
            // Bit 0x1 falls inside both the 0x9 and 0xd masks, so a new settings object recomputes
            // every row's visibility, the divider and all formatted texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(211);
        // requestRebind schedules executeBindings instead of running it, so several setter calls
        // in a row are applied in one pass.
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.activity.bluetooth.display.UserProfileEditListener ActionHandler) {
        this.actionHandler = ActionHandler;
        synchronized(this) {
            // Bit 0x2 lies in none of the masks executeBindings tests, so a new handler updates no
            // view; clicks read the field at the moment they happen.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setUnitType(@Nullable java.lang.String UnitType) {
        this.unitType = UnitType;
        synchronized(this) {
            // Bit 0x4 is covered only by the 0xd mask, so a unit change reformats the four numeric
            // texts but leaves row visibility and the divider as they were.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(251);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever causes a rebind.
        switch (localFieldId) {
            default :
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then zeroing under the lock means a setter that runs during this pass sets
        // fresh bits and schedules another pass, and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GlassUserProfileSettings settings = this.settings;
        java.lang.String unitType = this.unitType;
        java.lang.Integer settingsUser_profileWeight = null;
        java.lang.Integer settingsUser_profileHeight = null;
        java.lang.Integer settingsUser_profileBirthday = null;
        long settingsUser_profileBirthdayInSecond = 0;
        long settingsUser_profileTime_zoneUnboxed = 0;
        int settingsUser_profileGenderUnboxed = 0;
        int settingsUser_profileWeightUnboxed = 0;
        int settingsUser_profileHeightUnboxed = 0;
        int settingsUser_profileLTHRUnboxed = 0;
        int settingsUser_profileMAXHRUnboxed = 0;
        boolean settingsUser_profileGenderNotNull = false;
        int genderRowVisibility = 0;
        int birthdayRowVisibility = 0;
        int timeZoneRowVisibility = 0;
        int heightRowVisibility = 0;
        int weightVisibility = 0;
        int lthrRowVisibility = 0;
        int maxHeartRateRowVisibility = 0;
        boolean dividerVisible = false;

        // Mask 0xd covers settings, unit type or full refresh; the profile is read once here, and
        // a null settings object or null profile leaves every value below null.
        if ((dirtyFlags & 0xdL) != 0) {
            GlassUserProfile settingsUser_profile = null;
            if (settings != null) {
                // read settings.user_profile
                settingsUser_profile = settings.getUser_profile();
            }
            // Mask 0x9 covers only settings or full refresh, so only those recompute visibility;
            // the extra bits ORed in record which way each null check went, and the divider chain
            // reads 0x20000, 0x80000 and 0x20.
            if ((dirtyFlags & 0x9L) != 0) {
                java.lang.Long settingsUser_profileTime_zone = null;
                java.lang.Integer settingsUser_profileGender = null;
                if (settingsUser_profile != null) {
                    settingsUser_profileBirthday = settingsUser_profile.getBirthday();
                    settingsUser_profileBirthdayInSecond = settingsUser_profile.getBirthdayInSecond();
                    settingsUser_profileTime_zone = settingsUser_profile.getTime_zone();
                    settingsUser_profileGender = settingsUser_profile.getGender();
                }
                boolean birthdayMissing = settingsUser_profileBirthday == null;
                // safeUnbox turns null into 0, so a missing time zone or gender still reaches its
                // adapter as 0 while its row is GONE.
                settingsUser_profileTime_zoneUnboxed = ViewDataBinding.safeUnbox(settingsUser_profileTime_zone);
                boolean timeZoneMissing = settingsUser_profileTime_zone == null;
                settingsUser_profileGenderUnboxed = ViewDataBinding.safeUnbox(settingsUser_profileGender);
                settingsUser_profileGenderNotNull = settingsUser_profileGender != null;
                boolean genderMissing = settingsUser_profileGender == null;
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= birthdayMissing ? 0x800L : 0x400L;
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= timeZoneMissing ? 0x8000L : 0x4000L;
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= settingsUser_profileGenderNotNull ? 0x20000L : 0x10000L;
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= genderMissing ? 0x2000L : 0x1000L;
                }
                // GONE rather than INVISIBLE, so rows for absent values take up no space.
                birthdayRowVisibility = birthdayMissing ? View.GONE : View.VISIBLE;
                timeZoneRowVisibility = timeZoneMissing ? View.GONE : View.VISIBLE;
                genderRowVisibility = genderMissing ? View.GONE : View.VISIBLE;
            }
            java.lang.Integer settingsUser_profileLTHR = null;
            java.lang.Integer settingsUser_profileMAXHR = null;
            if (settingsUser_profile != null) {
                settingsUser_profileWeight = settingsUser_profile.getWeight();
                settingsUser_profileHeight = settingsUser_profile.getHeight();
                settingsUser_profileLTHR = settingsUser_profile.getLTHR();
                settingsUser_profileMAXHR = settingsUser_profile.getMAXHR();
            }
            // Read on every 0xd pass, including unit-only ones, because the text adapters at the
            // end need these numbers together with the new unit; missing values unbox to 0.
            settingsUser_profileWeightUnboxed = ViewDataBinding.safeUnbox(settingsUser_profileWeight);
            settingsUser_profileHeightUnboxed = ViewDataBinding.safeUnbox(settingsUser_profileHeight);
            settingsUser_profileLTHRUnboxed = ViewDataBinding.safeUnbox(settingsUser_profileLTHR);
            settingsUser_profileMAXHRUnboxed = ViewDataBinding.safeUnbox(settingsUser_profileMAXHR);
            if ((dirtyFlags & 0x9L) != 0) {
                boolean weightMissing = settingsUser_profileWeight == null;
                boolean heightMissing = settingsUser_profileHeight == null;
                boolean lthrMissing = settingsUser_profileLTHR == null;
                boolean maxHrMissing = settingsUser_profileMAXHR == null;
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= weightMissing ? 0x80L : 0x40L;
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= heightMissing ? 0x200L : 0x100L;
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= lthrMissing ? 0x800000L : 0x400000L;
                }
                heightRowVisibility = heightMissing ? View.GONE : View.VISIBLE;
                lthrRowVisibility = lthrMissing ? View.GONE : View.VISIBLE;
                maxHeartRateRowVisibility = maxHrMissing ? View.GONE : View.VISIBLE;
                // This single value drives both weightRow and weightHint.
                weightVisibility = weightMissing ? View.GONE : View.VISIBLE;
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= maxHrMissing ? 0x200000L : 0x100000L;
                }
            }
        }

        // the divider shows only once gender, birthday, height and weight are all set
        boolean genderAndBirthdaySet = (dirtyFlags & 0x20000L) != 0 && settingsUser_profileBirthday != null;
        // The first link needs gender non-null (bit 0x20000) and birthday non-null; outside a
        // settings or refresh pass the result is forced to false.
        if ((dirtyFlags & 0x9L) != 0) {
            if (!settingsUser_profileGenderNotNull) {
                genderAndBirthdaySet = false;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= genderAndBirthdaySet ? 0x80000L : 0x40000L;
            }
        }
        else {
            genderAndBirthdaySet = false;
        }
        // The second link: bit 0x80000 was set only when gender and birthday were both present,
        // and height is added here.
        boolean genderBirthdayAndHeightSet = (dirtyFlags & 0x80000L) != 0 && settingsUser_profileHeight != null;
        if ((dirtyFlags & 0x9L) != 0) {
            if (!genderAndBirthdaySet) {
                genderBirthdayAndHeightSet = false;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= genderBirthdayAndHeightSet ? 0x20L : 0x10L;
            }
        }
        else {
            genderBirthdayAndHeightSet = false;
        }
        // Example: gender 1, a birthday, height 175 and weight null set bits 0x80000 and 0x20, but
        // weightSet is false, so the divider, the weight row and the weight hint are all hidden.
        boolean weightSet = (dirtyFlags & 0x20L) != 0 && settingsUser_profileWeight != null;
        if ((dirtyFlags & 0x9L) != 0 && genderBirthdayAndHeightSet) {
            dividerVisible = weightSet;
        }

        // Listeners are attached only on a full refresh, which the constructor triggers once, and
        // they stay in place afterwards.
        if ((dirtyFlags & 0x8L) != 0) {
            this.genderRow.setOnClickListener(mCallback1);
            this.maxHeartRateRow.setOnClickListener(mCallback5);
            this.lthrRow.setOnClickListener(mCallback6);
            this.timeZoneRow.setOnClickListener(mCallback7);
            this.resetText.setOnClickListener(mCallback8);
            this.birthdayRow.setOnClickListener(mCallback2);
            this.heightRow.setOnClickListener(mCallback3);
            this.weightRow.setOnClickListener(mCallback4);
        }
        // The divider goes through BindingAdapters.visibility with a boolean, while the rows take
        // View constants directly; birthdayText receives seconds, or 0 when the profile is absent.
        if ((dirtyFlags & 0x9L) != 0) {
            this.genderRow.setVisibility(genderRowVisibility);
            BindingAdapters.visibility(this.divider, dividerVisible);
            this.maxHeartRateRow.setVisibility(maxHeartRateRowVisibility);
            this.lthrRow.setVisibility(lthrRowVisibility);
            this.timeZoneRow.setVisibility(timeZoneRowVisibility);
            BindingAdapters.getGenderText(this.genderText, settingsUser_profileGenderUnboxed);
            this.birthdayRow.setVisibility(birthdayRowVisibility);
            BindingAdapters.date(this.birthdayText, settingsUser_profileBirthdayInSecond);
            this.heightRow.setVisibility(heightRowVisibility);
            this.weightRow.setVisibility(weightVisibility);
            this.weightHint.setVisibility(weightVisibility);
            BindingAdapters.setSGTimeZoneText(this.timeZoneText, settingsUser_profileTime_zoneUnboxed);
        }
        // Also runs for a unit-only change; unitType may be null and is passed on unchanged.
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.setUserHeartRate(this.maxHeartRateText, settingsUser_profileMAXHRUnboxed, unitType);
            BindingAdapters.setUserHeartRate(this.lthrText, settingsUser_profileLTHRUnboxed, unitType);
            BindingAdapters.setUserHeight(this.heightText, settingsUser_profileHeightUnboxed, unitType);
            BindingAdapters.setUserWeight(this.weightText, settingsUser_profileWeightUnboxed, unitType);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actionHandler
        im.xingzhe.activity.bluetooth.display.UserProfileEditListener actionHandler = this.actionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;



        // The handler is read once per click, so with no handler set every click does nothing, and
        // an id outside 1 to 8 matches no case.
        switch(sourceId) {
            case 6: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);

                if (actionHandlerJavaLangObjectNull) {
                        actionHandler.editLTHR();
                }
                break;
            }
            case 1: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);

                if (actionHandlerJavaLangObjectNull) {
                        actionHandler.editGender();
                }
                break;
            }
            case 7: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);

                if (actionHandlerJavaLangObjectNull) {
                        actionHandler.editTimeZone();
                }
                break;
            }
            case 2: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);

                if (actionHandlerJavaLangObjectNull) {
                        actionHandler.editBirthDay();
                }
                break;
            }
            case 8: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);

                if (actionHandlerJavaLangObjectNull) {
                        actionHandler.reset();
                }
                break;
            }
            case 4: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);

                if (actionHandlerJavaLangObjectNull) {
                        actionHandler.editWeight();
                }
                break;
            }
            case 3: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);

                if (actionHandlerJavaLangObjectNull) {
                        actionHandler.editHeight();
                }
                break;
            }
            case 5: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);

                if (actionHandlerJavaLangObjectNull) {
                        actionHandler.editMaxHeartRate();
                }
                break;
            }
        }
    }

}
