/*
 * Defines the bindable surface of the cadence section settings screen: four nullable CharSequence
 * labels for section levels 1 to 4, and a SectionValueInputListener handler. It also has static
 * factories that inflate or bind R.layout.activity_cadence_section_setting. Setters are abstract,
 * so a subclass can record each change and schedule a rebind, while the getters here just read the
 * protected fields that the subclass writes.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.CadenceSectionSettingActivity;

public abstract class ActivityCadenceSectionSettingBinding extends ViewDataBinding {
  /**
   * Handler whose inputSectionValueFor is called by the subclass's click callbacks; it is read at
   * click time, so while it is null, clicks do nothing.
   */
  @Bindable
  protected CadenceSectionSettingActivity.SectionValueInputListener mHandler;

  /**
   * Label for level 1, null allowed; like the other three labels, it is written only by its setter
   * and read back by its getter and the binding pass.
   */
  @Bindable
  protected CharSequence mSectionLevel1;

  @Bindable
  protected CharSequence mSectionLevel2;

  @Bindable
  protected CharSequence mSectionLevel3;

  @Bindable
  protected CharSequence mSectionLevel4;

  protected ActivityCadenceSectionSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * An implementation must store the value in mSectionLevel3 before requesting a rebind, because
   * both getSectionLevel3 and the binding pass read that field.
   */
  public abstract void setSectionLevel3(@Nullable CharSequence SectionLevel3);

  @Nullable
  public CharSequence getSectionLevel3() {
    return mSectionLevel3;
  }

  public abstract void setSectionLevel4(@Nullable CharSequence SectionLevel4);

  @Nullable
  public CharSequence getSectionLevel4() {
    return mSectionLevel4;
  }

  public abstract void setHandler(@Nullable CadenceSectionSettingActivity.SectionValueInputListener Handler);

  @Nullable
  public CadenceSectionSettingActivity.SectionValueInputListener getHandler() {
    return mHandler;
  }

  public abstract void setSectionLevel1(@Nullable CharSequence SectionLevel1);

  @Nullable
  public CharSequence getSectionLevel1() {
    return mSectionLevel1;
  }

  public abstract void setSectionLevel2(@Nullable CharSequence SectionLevel2);

  @Nullable
  public CharSequence getSectionLevel2() {
    return mSectionLevel2;
  }

  /**
   * Supplies DataBindingUtil.getDefaultComponent(); with attachToRoot true, the inflated layout is
   * added to root as a child.
   */
  @NonNull
  public static ActivityCadenceSectionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCadenceSectionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCadenceSectionSettingBinding>inflateInternal(inflater, R.layout.activity_cadence_section_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCadenceSectionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCadenceSectionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and attachToRoot is false, so the returned root view is left unattached.
    return ViewDataBinding.<ActivityCadenceSectionSettingBinding>inflateInternal(inflater, R.layout.activity_cadence_section_setting, null, false, component);
  }

  public static ActivityCadenceSectionSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCadenceSectionSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from activity_cadence_section_setting.
    return (ActivityCadenceSectionSettingBinding)bind(component, view, R.layout.activity_cadence_section_setting);
  }
}
