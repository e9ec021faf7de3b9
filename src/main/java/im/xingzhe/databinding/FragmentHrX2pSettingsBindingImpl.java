/*
 * Binds an HRUserProfileSettings object to a profile settings screen. Each profile value fills a
 * row's text, and a row is hidden when its value is null. A marker view shows only when gender,
 * birthday, height and weight are all present, and eight clickable views forward taps to the
 * UserProfileEditListener. Setters record a bit in mDirtyFlags and request a rebind;
 * executeBindings then takes and clears those bits under the object lock and refreshes only the
 * views the set bits affect. Bit 0x1 is settings, 0x2 the action handler, 0x4 the unit type and
 * 0x8 a full invalidation.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.x2p.fragment.UserProfileEditListener;
import im.xingzhe.generated.callback.ViewClickCallback;
import im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener;
import im.xingzhe.lib.kt.model.HRUserProfile;
import im.xingzhe.lib.kt.model.HRUserProfileSettings;

/**
 * Is the target of every ViewClickCallback it creates, so all clicks arrive in
 * _internalCallbackOnClick with the id given at construction.
 */
public class FragmentHrX2pSettingsBindingImpl extends FragmentHrX2pSettingsBinding implements ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the container has no binding expression, so it is found by id into slot 18; the
        // views in slots 0 to 17 are found through their binding tags.
        sViewsWithIds.put(R.id.dataContainer, 18);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout birthDayRow;
    @NonNull
    private final TextView birthDayText;
    @NonNull
    private final LinearLayout genderRow;
    @NonNull
    private final TextView genderText;
    @NonNull
    private final LinearLayout heightRow;
    @NonNull
    private final TextView heightText;
    @NonNull
    private final LinearLayout lthrRow;
    @NonNull
    private final TextView lthrText;
    @NonNull
    private final LinearLayout maxHeartRateRow;
    @NonNull
    private final TextView maxHeartRateText;
    @NonNull
    private final LinearLayout weightRow;
    @NonNull
    private final TextView weightText;
    @NonNull
    private final TextView weightLabel;
    @NonNull
    private final LinearLayout timeZoneRow;
    @NonNull
    private final TextView resetButton;
    /**
     * Shown only when the profile is complete; its visibility goes through
     * BindingAdapters.visibility with a boolean instead of a raw setVisibility.
     */
    @NonNull
    private final View profileFilledView;
    // listeners
    @Nullable
    private final View.OnClickListener timeZoneClickListener;
    @Nullable
    private final View.OnClickListener weightClickListener;
    @Nullable
    private final View.OnClickListener maxHeartRateClickListener;
    @Nullable
    private final View.OnClickListener resetClickListener;
    @Nullable
    private final View.OnClickListener lthrClickListener;
    @Nullable
    private final View.OnClickListener birthDayClickListener;
    @Nullable
    private final View.OnClickListener heightClickListener;
    @Nullable
    private final View.OnClickListener genderClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentHrX2pSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sizes the bindings array at 19 slots, one per indexed view from 0 to 18, and fills it
        // before delegating to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentHrX2pSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because no observable object is watched; slots 18 and 16 become
        // the public container and time zone text.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[18]
            , (TextView) bindings[16]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the binding tag after lookup frees the view's tag; the same is done for every
        // bound view below.
        this.rootLayout.setTag(null);
        this.birthDayRow = (LinearLayout) bindings[3];
        this.birthDayRow.setTag(null);
        this.birthDayText = (TextView) bindings[4];
        this.birthDayText.setTag(null);
        this.genderRow = (LinearLayout) bindings[1];
        this.genderRow.setTag(null);
        this.genderText = (TextView) bindings[2];
        this.genderText.setTag(null);
        this.heightRow = (LinearLayout) bindings[5];
        this.heightRow.setTag(null);
        this.heightText = (TextView) bindings[6];
        this.heightText.setTag(null);
        this.lthrRow = (LinearLayout) bindings[13];
        this.lthrRow.setTag(null);
        this.lthrText = (TextView) bindings[14];
        this.lthrText.setTag(null);
        this.maxHeartRateRow = (LinearLayout) bindings[11];
        this.maxHeartRateRow.setTag(null);
        this.maxHeartRateText = (TextView) bindings[12];
        this.maxHeartRateText.setTag(null);
        this.weightRow = (LinearLayout) bindings[7];
        this.weightRow.setTag(null);
        this.weightText = (TextView) bindings[8];
        this.weightText.setTag(null);
        this.weightLabel = (TextView) bindings[9];
        this.weightLabel.setTag(null);
        this.timeZoneRow = (LinearLayout) bindings[15];
        this.timeZoneRow.setTag(null);
        this.resetButton = (TextView) bindings[17];
        this.resetButton.setTag(null);
        this.profileFilledView = (View) bindings[10];
        this.profileFilledView.setTag(null);
        this.timeZoneText.setTag(null);
        // Stores this binding on the root so a later bind on the same view can return it instead
        // of mapping the views again.
        setRootTag(root);
        // listeners
        timeZoneClickListener = new ViewClickCallback(this, 7);
        weightClickListener = new ViewClickCallback(this, 4);
        maxHeartRateClickListener = new ViewClickCallback(this, 5);
        resetClickListener = new ViewClickCallback(this, 8);
        lthrClickListener = new ViewClickCallback(this, 6);
        birthDayClickListener = new ViewClickCallback(this, 2);
        heightClickListener = new ViewClickCallback(this, 3);
        genderClickListener = new ViewClickCallback(this, 1);
        // Runs in the constructor so the first executeBindings attaches click listeners and fills
        // every row.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-invalidation bit 0x8; the masks 0x9 and 0xd in
                // executeBindings both include it, so it also triggers the settings and unit type
                // work.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero mask counts as pending, so a setter call leaves the binding pending
            // until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the same variable id that the matching setter passes to
        // notifyPropertyChanged. An unknown id returns false and changes nothing; a non-null value
        // of the wrong type throws ClassCastException at the cast.
        if (211 == variableId) {
            setSettings((HRUserProfileSettings) variable);
        }
        else if (2 == variableId) {
            setActionHandler((UserProfileEditListener) variable);
        }
        else if (251 == variableId) {
            setUnitType((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable UserProfileEditListener ActionHandler) {
        // Click handling reads this field at click time, so a new handler is used by the next tap
        // whether or not a rebind has run.
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        // Requests the rebind outside the lock; bits from several setter calls accumulate until
        // executeBindings clears them.
        super.requestRebind();
    }
    @Override
    public void setSettings(@Nullable HRUserProfileSettings Settings) {
        this.mSettings = Settings;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(211);
        super.requestRebind();
    }
    @Override
    public void setUnitType(@Nullable String UnitType) {
        this.mUnitType = UnitType;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(251);
        // Bit 0x4 on its own falls only under mask 0xd, so it reformats the four measurement texts
        // and skips the visibility and listener updates.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a setter that runs during this pass
        // sets fresh bits that a later pass handles instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HRUserProfileSettings settings = mSettings;
        String unitType = mUnitType;
        // Defaults used when a section is skipped or settings is null; safeUnbox turns a null
        // boxed value into 0.
        Integer weight = null;
        Integer height = null;
        Integer birthday = null;
        boolean profileComplete = false;
        boolean hasGender = false;
        long birthdayInSecond = 0L;
        long timeZoneValue = 0L;
        int genderValue = 0;
        int heightValue = 0;
        int weightValue = 0;
        int lthrValue = 0;
        int maxHeartRateValue = 0;
        int genderRowVisibility = 0;
        int birthDayRowVisibility = 0;
        int timeZoneRowVisibility = 0;
        int heightRowVisibility = 0;
        int weightRowVisibility = 0;
        int lthrRowVisibility = 0;
        int maxHeartRateRowVisibility = 0;

        // Mask 0xd covers settings, unit type and full invalidation; a change to the action
        // handler alone skips all value work.
        if ((dirtyFlags & 0xdL) != 0) {
                HRUserProfile userProfile = null;
                // A null settings object leaves userProfile null, so every value stays null, every
                // row below is hidden and numbers unbox to 0.
                if (settings != null) {
                    // read settings.user_profile
                    userProfile = settings.getUser_profile();
                }

                // Birthday, time zone and gender drive only visibility and their own texts, none
                // of which use the unit type, so they are read only under mask 0x9.
                if ((dirtyFlags & 0x9L) != 0) {
                        Long timeZone = null;
                        Integer gender = null;
                        if (userProfile != null) {
                            // read settings.user_profile.birthday
                            birthday = userProfile.getBirthday();
                            // read settings.user_profile.getBirthdayInSecond()
                            birthdayInSecond = userProfile.getBirthdayInSecond();
                            // read settings.user_profile.time_zone
                            timeZone = userProfile.getTime_zone();
                            // read settings.user_profile.gender
                            gender = userProfile.getGender();
                        }

                        boolean birthdayMissing = birthday == null;
                        timeZoneValue = ViewDataBinding.safeUnbox(timeZone);
                        boolean timeZoneMissing = timeZone == null;
                        genderValue = ViewDataBinding.safeUnbox(gender);
                        hasGender = gender != null;
                        boolean genderMissing = gender == null;
                        // These high bits record which branch was taken, only in the local copy
                        // for this pass; bit 0x20000 is read again below to start the completeness
                        // chain.
                        dirtyFlags |= birthdayMissing ? 0x800L : 0x400L;
                        dirtyFlags |= timeZoneMissing ? 0x8000L : 0x4000L;
                        dirtyFlags |= hasGender ? 0x20000L : 0x10000L;
                        dirtyFlags |= genderMissing ? 0x2000L : 0x1000L;
                        birthDayRowVisibility = birthdayMissing ? View.GONE : View.VISIBLE;
                        timeZoneRowVisibility = timeZoneMissing ? View.GONE : View.VISIBLE;
                        genderRowVisibility = genderMissing ? View.GONE : View.VISIBLE;
                }

                // Weight, height and the two heart rate values are read under mask 0xd because
                // their texts are formatted with the unit type.
                Integer lthr = null;
                Integer maxHeartRate = null;
                if (userProfile != null) {
                    // read settings.user_profile.weight
                    weight = userProfile.getWeight();
                    // read settings.user_profile.height
                    height = userProfile.getHeight();
                    // read settings.user_profile.LTHR
                    lthr = userProfile.getLTHR();
                    // read settings.user_profile.MAXHR
                    maxHeartRate = userProfile.getMAXHR();
                }
                weightValue = ViewDataBinding.safeUnbox(weight);
                heightValue = ViewDataBinding.safeUnbox(height);
                lthrValue = ViewDataBinding.safeUnbox(lthr);
                maxHeartRateValue = ViewDataBinding.safeUnbox(maxHeartRate);

                // Visibility of these four rows depends only on the profile, so it is recomputed
                // only when settings changed or everything was invalidated.
                if ((dirtyFlags & 0x9L) != 0) {
                        boolean weightMissing = weight == null;
                        boolean heightMissing = height == null;
                        boolean lthrMissing = lthr == null;
                        boolean maxHeartRateMissing = maxHeartRate == null;
                        dirtyFlags |= weightMissing ? 0x80L : 0x40L;
                        dirtyFlags |= heightMissing ? 0x200L : 0x100L;
                        dirtyFlags |= lthrMissing ? 0x800000L : 0x400000L;
                        heightRowVisibility = heightMissing ? View.GONE : View.VISIBLE;
                        lthrRowVisibility = lthrMissing ? View.GONE : View.VISIBLE;
                        maxHeartRateRowVisibility = maxHeartRateMissing ? View.GONE : View.VISIBLE;
                        weightRowVisibility = weightMissing ? View.GONE : View.VISIBLE;
                        dirtyFlags |= maxHeartRateMissing ? 0x200000L : 0x100000L;
                }
        }

        // gender, birthday, height and weight are checked in turn; the view shows only when all are set
        boolean hasGenderAndBirthday = (dirtyFlags & 0x20000L) != 0 && birthday != null;
        // Example: gender 1, a birthday set, height null. Bit 0x20000 is set and hasGender is
        // true, so hasGenderAndBirthday stays true and sets 0x80000. Height is null, so
        // hasHeightToo is false and 0x10 is set; hasWeightToo is then false and profileComplete
        // keeps its false default.
        if ((dirtyFlags & 0x9L) != 0) {
            if (!hasGender) {
                hasGenderAndBirthday = false;
            }
            dirtyFlags |= hasGenderAndBirthday ? 0x80000L : 0x40000L;
        } else {
            // When only the unit type changed the chain is forced false, but the marker view is
            // left untouched then, because its update also needs mask 0x9.
            hasGenderAndBirthday = false;
        }
        boolean hasHeightToo = (dirtyFlags & 0x80000L) != 0 && height != null;
        if ((dirtyFlags & 0x9L) != 0) {
            if (!hasGenderAndBirthday) {
                hasHeightToo = false;
            }
            dirtyFlags |= hasHeightToo ? 0x20L : 0x10L;
        } else {
            hasHeightToo = false;
        }
        boolean hasWeightToo = (dirtyFlags & 0x20L) != 0 && weight != null;
        // profileComplete changes only when the three earlier checks have passed, and then takes
        // the weight check's result.
        if ((dirtyFlags & 0x9L) != 0 && hasHeightToo) {
            profileComplete = hasWeightToo;
        }

        // Listeners are attached only on a full invalidation and stay attached afterward, since
        // each reads the handler when clicked.
        if ((dirtyFlags & 8) != 0) {
            this.genderRow.setOnClickListener(genderClickListener);
            this.maxHeartRateRow.setOnClickListener(maxHeartRateClickListener);
            this.lthrRow.setOnClickListener(lthrClickListener);
            this.timeZoneRow.setOnClickListener(timeZoneClickListener);
            this.resetButton.setOnClickListener(resetClickListener);
            this.birthDayRow.setOnClickListener(birthDayClickListener);
            this.heightRow.setOnClickListener(heightClickListener);
            this.weightRow.setOnClickListener(weightClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.genderRow.setVisibility(genderRowVisibility);
            // Unlike the rows, which get the GONE or VISIBLE value computed above, the marker gets
            // a boolean through a BindingAdapters method.
            BindingAdapters.visibility(this.profileFilledView, profileComplete);
            this.maxHeartRateRow.setVisibility(maxHeartRateRowVisibility);
            this.lthrRow.setVisibility(lthrRowVisibility);
            this.timeZoneRow.setVisibility(timeZoneRowVisibility);
            BindingAdapters.getGenderText(this.genderText, genderValue);
            this.birthDayRow.setVisibility(birthDayRowVisibility);
            // birthdayInSecond is 0 only when the profile is null; the birthday row is hidden
            // whenever the birthday itself is null.
            BindingAdapters.date(this.birthDayText, birthdayInSecond);
            this.heightRow.setVisibility(heightRowVisibility);
            this.weightRow.setVisibility(weightRowVisibility);
            // The weight label takes the weight row's visibility, so both hide together when
            // weight is null.
            this.weightLabel.setVisibility(weightRowVisibility);
            // A null time zone is passed as 0, but its row is hidden in that case.
            BindingAdapters.setSGTimeZoneText(this.timeZoneText, timeZoneValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Running under mask 0xd lets a unit type change reformat these four values without
            // touching visibility; the unit type is passed on even when null.
            BindingAdapters.setUserHeartRate(this.maxHeartRateText, maxHeartRateValue, unitType);
            BindingAdapters.setUserHeartRate(this.lthrText, lthrValue, unitType);
            BindingAdapters.setUserHeight(this.heightText, heightValue, unitType);
            BindingAdapters.setUserWeight(this.weightText, weightValue, unitType);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Each case copies mActionHandler to a local before the null check, so the handler cannot
        // change between check and call; with no handler set, the tap does nothing.
        switch(sourceId) {
            case 7: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserProfileEditListener actionHandler = mActionHandler;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.editTimeZone();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserProfileEditListener actionHandler = mActionHandler;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.editWeight();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserProfileEditListener actionHandler = mActionHandler;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.editMaxHeartRate();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserProfileEditListener actionHandler = mActionHandler;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    // Id 8 belongs to the reset button, the only one of the eight clickable views
                    // that is not a profile row.
                    actionHandler.reset();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserProfileEditListener actionHandler = mActionHandler;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.editLTHR();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserProfileEditListener actionHandler = mActionHandler;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.editBirthDay();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserProfileEditListener actionHandler = mActionHandler;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.editHeight();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserProfileEditListener actionHandler = mActionHandler;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.editGender();
                }
                break;
            }
        }
    }
}
