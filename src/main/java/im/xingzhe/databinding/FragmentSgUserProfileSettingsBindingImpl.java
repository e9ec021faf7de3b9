package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentSgUserProfileSettingsBindingImpl extends FragmentSgUserProfileSettingsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.data_container, 1);
    sViewsWithIds.put(R.id.txt_tz, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @Nullable
  private im.xingzhe.device.sgdevcie.setting.fragment.UseProfileSettingActionHandler mActionHandler;
  @Nullable
  private java.lang.String mDeviceModel;
  @Nullable
  private java.lang.Integer mDeviceType;
  @Nullable
  private java.lang.String mSettingVersion;
  @Nullable
  private im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfileSettings mSettings;
  @Nullable
  private java.lang.String mUnitType;

  public FragmentSgUserProfileSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentSgUserProfileSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.TextView) bindings[2]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    this.mActionHandler = actionHandler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setDeviceModel(@Nullable java.lang.String deviceModel) {
    this.mDeviceModel = deviceModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(62);
    super.requestRebind();
  }

  @Override
  public void setDeviceType(@Nullable java.lang.Integer deviceType) {
    this.mDeviceType = deviceType;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(65);
    super.requestRebind();
  }

  @Override
  public void setSettingVersion(@Nullable java.lang.String settingVersion) {
    this.mSettingVersion = settingVersion;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(210);
    super.requestRebind();
  }

  @Override
  public void setSettings(@Nullable im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfileSettings settings) {
    this.mSettings = settings;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(211);
    super.requestRebind();
  }

  @Override
  public void setUnitType(@Nullable java.lang.String unitType) {
    this.mUnitType = unitType;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(251);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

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
