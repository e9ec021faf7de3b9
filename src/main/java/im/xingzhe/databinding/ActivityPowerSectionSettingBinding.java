/*
 * Declares the binding API for the power section setting layout. It holds four views found by id,
 * seven section texts, an alert value and a click handler, and it offers static factories that
 * inflate or bind the layout. Each inflate overload without a component argument delegates to the
 * matching overload that takes one, passing DataBindingUtil's default component. The component
 * overloads hand the layout id to ViewDataBinding.inflateInternal. Values are read through plain
 * getters over protected fields, but every setter is abstract, so the concrete subclass decides
 * how a new value reaches the views and when a rebind runs.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.PowerSectionSettingActivity;

public abstract class ActivityPowerSectionSettingBinding extends ViewDataBinding {
  /**
   * View references are final and are set once by the constructor from the views the subclass
   * found in the inflated layout.
   */
  @NonNull
  public final ImageView warningArrow;

  @NonNull
  public final TextView warningUnitView;

  @NonNull
  public final RelativeLayout warningValueLayout;

  @NonNull
  public final TextView warningValueView;

  /**
   * The getters below return these fields as stored, so a getter reflects the last setter call
   * even before the views have been rebound.
   */
  @Bindable
  protected CharSequence mSectionLevel7;

  @Bindable
  protected CharSequence mSectionLevel6;

  @Bindable
  protected CharSequence mSectionLevel5;

  @Bindable
  protected CharSequence mSectionLevel4;

  @Bindable
  protected CharSequence mSectionLevel3;

  @Bindable
  protected CharSequence mSectionLevel2;

  @Bindable
  protected CharSequence mSectionLevel1;

  @Bindable
  protected CharSequence mHeartRateAlertValue;

  @Bindable
  protected PowerSectionSettingActivity.SectionSettingListener mHandler;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which uses it to size its tracking of
   * observable fields; the four views must come from the same inflated layout as _root.
   */
  protected ActivityPowerSectionSettingBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final ImageView warningArrow, final TextView warningUnitView,
      final RelativeLayout warningValueLayout, final TextView warningValueView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.warningArrow = warningArrow;
    this.warningUnitView = warningUnitView;
    this.warningValueLayout = warningValueLayout;
    this.warningValueView = warningValueView;
  }

  @NonNull
  public static ActivityPowerSectionSettingBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPowerSectionSettingBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // With attachToRoot false, the parent only supplies layout parameters, and the caller must add
    // the returned binding's root view itself.
    return ViewDataBinding.<ActivityPowerSectionSettingBinding>inflateInternal(inflater, R.layout.activity_power_section_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPowerSectionSettingBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPowerSectionSettingBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // A null parent with false means the inflated root has no parent and no layout parameters
    // taken from a parent.
    return ViewDataBinding.<ActivityPowerSectionSettingBinding>inflateInternal(inflater, R.layout.activity_power_section_setting, null, false, component);
  }

  public static ActivityPowerSectionSettingBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPowerSectionSettingBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The cast assumes that view is the root of an activity_power_section_setting layout.
    return (ActivityPowerSectionSettingBinding)bind(component, view, R.layout.activity_power_section_setting);
  }

  @Nullable
  public CharSequence getSectionLevel7() {
    return mSectionLevel7;
  }

  public abstract void setSectionLevel7(@Nullable CharSequence sectionLevel7);

  @Nullable
  public CharSequence getSectionLevel6() {
    return mSectionLevel6;
  }

  public abstract void setSectionLevel6(@Nullable CharSequence sectionLevel6);

  @Nullable
  public CharSequence getSectionLevel5() {
    return mSectionLevel5;
  }

  public abstract void setSectionLevel5(@Nullable CharSequence sectionLevel5);

  @Nullable
  public CharSequence getSectionLevel4() {
    return mSectionLevel4;
  }

  public abstract void setSectionLevel4(@Nullable CharSequence sectionLevel4);

  @Nullable
  public CharSequence getSectionLevel3() {
    return mSectionLevel3;
  }

  public abstract void setSectionLevel3(@Nullable CharSequence sectionLevel3);

  @Nullable
  public CharSequence getSectionLevel2() {
    return mSectionLevel2;
  }

  public abstract void setSectionLevel2(@Nullable CharSequence sectionLevel2);

  @Nullable
  public CharSequence getSectionLevel1() {
    return mSectionLevel1;
  }

  public abstract void setSectionLevel1(@Nullable CharSequence sectionLevel1);

  @Nullable
  public CharSequence getHeartRateAlertValue() {
    return mHeartRateAlertValue;
  }

  /**
   * Abstract like the other setters, so what a call triggers depends wholly on the subclass.
   */
  public abstract void setHeartRateAlertValue(@Nullable CharSequence heartRateAlertValue);

  @Nullable
  public PowerSectionSettingActivity.SectionSettingListener getHandler() {
    return mHandler;
  }

  public abstract void setHandler(
      @Nullable PowerSectionSettingActivity.SectionSettingListener handler);
}
