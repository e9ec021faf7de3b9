/*
 * Shows a device user profile as text rows (gender, birthday, height, weight, time zone,
 * heart-rate limits, speed alert, FTP and user name) and sends a tap on each row to a
 * UseProfileSettingActionHandler edit method. The constructor maps 24 slots, gives each row a
 * ViewClickCallback whose source id is its index in ROW_SLOTS, keeps the value TextViews and calls
 * invalidateAll. Six setters each store a variable, set their dirty bit and schedule a rebind.
 * executeBindings then reads settings and unitType and writes formatted text through
 * BindingAdapters; it does not read the device model, device type or setting version.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentSgUserProfileSettingsBindingImpl extends FragmentSgUserProfileSettingsBinding
    implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only data_container and txt_tz have ids listed here; mapBindings fills the other slots
    // without an id entry.
    sViewsWithIds.put(R.id.data_container, 1);
    sViewsWithIds.put(R.id.txt_tz, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // the form's rows (slots 3, 5, 7, 9, 11, 12, 14, 16, 18, 20, 22: each taps its edit action) and
  // their values (the other slots; the time zone's is txt_tz)
  @NonNull
  private final android.view.View[] rows = new android.view.View[11];
  @NonNull
  private final android.widget.TextView genderValue;
  @NonNull
  private final android.widget.TextView birthdayValue;
  @NonNull
  private final android.widget.TextView heightValue;
  @NonNull
  private final android.widget.TextView weightValue;
  @NonNull
  private final android.widget.TextView maxHeartRateValue;
  @NonNull
  private final android.widget.TextView lthrValue;
  @NonNull
  private final android.widget.TextView alertHeartRateValue;
  @NonNull
  private final android.widget.TextView speedAlertValue;
  @NonNull
  private final android.widget.TextView ftpValue;
  @NonNull
  private final android.widget.TextView userNameValue;
  /**
   * The position of a slot in this array is its click source id; for example slot 11 is at index
   * 4, so a tap on that row calls editTimeZone.
   */
  private static final int[] ROW_SLOTS = {3, 5, 7, 9, 11, 12, 14, 16, 18, 20, 22};

  public FragmentSgUserProfileSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Uses 24 slots: slot 0 is the root, slots 1 and 2 are the views with ids, and slots 3 to 23
    // are the rows and their value texts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }

  private FragmentSgUserProfileSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.TextView) bindings[2]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Each row and its callback are set in the same loop, so a row's index and its source id
    // always match.
    for (int i = 0; i < ROW_SLOTS.length; i++) {
      rows[i] = (android.view.View) bindings[ROW_SLOTS[i]];
      rows[i].setTag(null);
      rows[i].setOnClickListener(new im.xingzhe.generated.callback.ViewClickCallback(this, i));
    }
    // Each value text sits one slot after its row, except the time zone: its value is txt_tz in
    // slot 2, and its row at slot 11 is followed at once by the max heart rate row at slot 12.
    this.genderValue = value(bindings[4]);
    this.birthdayValue = value(bindings[6]);
    this.heightValue = value(bindings[8]);
    this.weightValue = value(bindings[10]);
    this.maxHeartRateValue = value(bindings[13]);
    this.lthrValue = value(bindings[15]);
    this.alertHeartRateValue = value(bindings[17]);
    this.speedAlertValue = value(bindings[19]);
    this.ftpValue = value(bindings[21]);
    this.userNameValue = value(bindings[23]);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x40 is the whole-layout flag and lies inside the 0x70 mask, so the first pass fills
      // every value.
      mDirtyFlags = 0x40L;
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
    // Ids map to variables as follows: 2 the handler, 62 the device model, 65 the device type, 210
    // the setting version, 211 the settings and 251 the unit type. Any other id returns false, and
    // a value of the wrong type for a known id fails the cast with ClassCastException.
    if (2 == variableId) {
      setActionHandler((im.xingzhe.device.sgdevcie.setting.fragment.UseProfileSettingActionHandler) variable);
    }
    else if (62 == variableId) {
      setDeviceModel((java.lang.String) variable);
    }
    else if (65 == variableId) {
      setDeviceType((java.lang.Integer) variable);
    }
    else if (210 == variableId) {
      setSettingVersion((java.lang.String) variable);
    }
    else if (211 == variableId) {
      setSettings((im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfileSettings) variable);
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
  public void setActionHandler(@Nullable im.xingzhe.device.sgdevcie.setting.fragment.UseProfileSettingActionHandler actionHandler) {
    this.actionHandler = actionHandler;
    synchronized(this) {
      // Bit 0x1 lies outside the 0x70 mask, so a handler change alone clears the flags without
      // rewriting any text; taps read the field directly.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setDeviceModel(@Nullable java.lang.String deviceModel) {
    this.deviceModel = deviceModel;
    synchronized(this) {
      // Bit 0x2 also lies outside the mask, as do 0x4 and 0x8, so changing the model, type or
      // version alone runs a pass that changes no text.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(62);
    super.requestRebind();
  }

  @Override
  public void setDeviceType(@Nullable java.lang.Integer deviceType) {
    this.deviceType = deviceType;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(65);
    super.requestRebind();
  }

  @Override
  public void setSettingVersion(@Nullable java.lang.String settingVersion) {
    this.settingVersion = settingVersion;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(210);
    super.requestRebind();
  }

  @Override
  public void setSettings(@Nullable im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfileSettings settings) {
    this.settings = settings;
    synchronized(this) {
      // Bit 0x10 lies inside the mask, so new settings rewrite every value text and the user name.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(211);
    super.requestRebind();
  }

  @Override
  public void setUnitType(@Nullable java.lang.String unitType) {
    this.unitType = unitType;
    synchronized(this) {
      // Height, weight, heart rates and speed alert are formatted with this unit type, so a change
      // rewrites them.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(251);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Clears the binding tag on a value view and returns it as a TextView for the final fields set
   * in the constructor.
   */
  private static android.widget.TextView value(Object view) {
    ((android.view.View) view).setTag(null);
    return (android.widget.TextView) view;
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    im.xingzhe.device.sgdevcie.setting.fragment.UseProfileSettingActionHandler actionHandler = this.actionHandler;
    // Taps before a handler is set, or after it is set to null, do nothing.
    if (actionHandler == null) {
      return;
    }
    // Example: the row at slot 20 is at index 9 in ROW_SLOTS, so its tap arrives as sourceId 9 and
    // calls editFTP.
    switch (sourceId) {
      case 0: actionHandler.editGender(); break;
      case 1: actionHandler.editBirthDay(); break;
      case 2: actionHandler.editHeight(); break;
      case 3: actionHandler.editWeight(); break;
      case 4: actionHandler.editTimeZone(); break;
      case 5: actionHandler.editMaxHeartRate(); break;
      case 6: actionHandler.editLTHR(); break;
      case 7: actionHandler.editAlertHeartRate(); break;
      case 8: actionHandler.editSpeedAlert(); break;
      case 9: actionHandler.editFTP(); break;
      case 10: actionHandler.eidtUserName(); break;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared under the lock, so a setter called during this pass marks
      // bits for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // settings (0x10), unitType (0x20) or all (0x40): the values, in the device's units
    if ((dirtyFlags & 0x70L) == 0) {
      return;
    }
    im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfileSettings settings = this.settings;
    String unitType = this.unitType;
    // A null settings gives a null profile and a null user, which blanks every value text and the
    // user name below.
    im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfile profile = settings != null ? settings.getUser_profile() : null;
    im.xingzhe.lib.devices.sgsettingentity.userprofile.User user = settings != null ? settings.getUser() : null;
    // Without a profile every value except the user name is cleared; the user name depends only on
    // the user object.
    if (profile == null) {
      for (android.widget.TextView text : new android.widget.TextView[] {genderValue, birthdayValue, heightValue,
          weightValue, txtTz, maxHeartRateValue, lthrValue, alertHeartRateValue, speedAlertValue, ftpValue}) {
        text.setText(null);
      }
    } else {
      // safeUnbox turns a null boxed field into 0, so a missing field reaches the adapter as zero
      // instead of throwing.
      BindingAdapters.getGenderText(genderValue, safeUnbox(profile.getGender()));
      // A null Calendar leaves the birthday text empty; otherwise it is formatted as a four-digit
      // year, month and day joined by hyphens, using Locale.US so the digits do not follow the
      // device locale.
      java.util.Calendar birthday = profile.getBirthdayCalendarByByteStructs();
      birthdayValue.setText(birthday == null ? null
          : new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(birthday.getTime()));
      BindingAdapters.setUserHeight(heightValue, safeUnbox(profile.getHeight()), unitType);
      BindingAdapters.setUserWeight(weightValue, safeUnbox(profile.getWeight()), unitType);
      BindingAdapters.setSGTimeZoneText(txtTz, safeUnbox(profile.getTime_zone()));
      BindingAdapters.setUserHeartRate(maxHeartRateValue, safeUnbox(profile.getMAXHR()), unitType);
      BindingAdapters.setUserHeartRate(lthrValue, safeUnbox(profile.getLTHR()), unitType);
      BindingAdapters.setUserHeartRate(alertHeartRateValue, safeUnbox(profile.getALAHR()), unitType);
      BindingAdapters.setSpeedContentText(speedAlertValue, safeUnbox(profile.getALASPEED()), unitType);
      BindingAdapters.setUserFtp(ftpValue, safeUnbox(profile.getFTP()));
    }
    // Set whether or not a profile exists, so the name still shows when the profile is null.
    userNameValue.setText(user != null ? user.getUser_name() : null);
  }

  /**
   * Starts as all ones, and the constructor's invalidateAll narrows it to 0x40 before any pass
   * runs.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): actionHandler
      flag 1 (0x2L): deviceModel
      flag 2 (0x4L): deviceType
      flag 3 (0x8L): settingVersion
      flag 4 (0x10L): settings
      flag 5 (0x20L): unitType
      flag 6 (0x40L): null
  flag mapping end*/
}
