/*
 * Declares the binding for the gear profile setting layout. Four views are handed in already
 * located (addNewBikeText, gearList, gearVersionText and useNoticeText), plus one bindable
 * settingVersion string. The static inflate and bind methods reach ViewDataBinding with
 * R.layout.fragment_gear_profile_setting, and use DataBindingUtil.getDefaultComponent() when no
 * component is given.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

/**
 * The four view fields are public and final, so callers reach the views directly, while
 * settingVersion changes only through the abstract setter.
 */
public abstract class FragmentGearProfileSettingBinding extends ViewDataBinding {
  @NonNull
  public final TextView addNewBikeText;

  @NonNull
  public final RecyclerView gearList;

  @NonNull
  public final TextView gearVersionText;

  @NonNull
  public final TextView useNoticeText;

  @Bindable
  protected String settingVersion;

  /**
   * Parameters arrive as addNewBike, rvGear, txtGearVersion and txtUseNotice and are stored under
   * different field names. FragmentGearProfileSettingBindingImpl fills them from mapped slots 3,
   * 1, 4 and 2.
   */
  protected FragmentGearProfileSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addNewBike, RecyclerView rvGear, TextView txtGearVersion,
      TextView txtUseNotice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addNewBikeText = addNewBike;
    this.gearList = rvGear;
    this.gearVersionText = txtGearVersion;
    this.useNoticeText = txtUseNotice;
  }

  /**
   * FragmentGearProfileSettingBindingImpl implements this setter by only storing the value.
   */
  public abstract void setSettingVersion(@Nullable String settingVersion);

  @Nullable
  public String getSettingVersion() {
    return settingVersion;
  }

  @NonNull
  public static FragmentGearProfileSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentGearProfileSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGearProfileSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is not attached to any
    // container.
    return ViewDataBinding.<FragmentGearProfileSettingBinding>inflateInternal(inflater, R.layout.fragment_gear_profile_setting, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentGearProfileSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGearProfileSettingBinding>inflateInternal(inflater, R.layout.fragment_gear_profile_setting, root, attachToRoot, component);
  }

  public static FragmentGearProfileSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGearProfileSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the ViewDataBinding returned for an already inflated
    // fragment_gear_profile_setting view to this type.
    return (FragmentGearProfileSettingBinding)bind(component, view, R.layout.fragment_gear_profile_setting);
  }
}
