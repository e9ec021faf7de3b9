/*
 * Declares the typed handle for the activity_heartrate_section_setting layout: five view
 * references, seven CharSequence values and a HeartrateSectionListener handler, all held as
 * fields. Callers get an instance through an inflate or bind factory, then push values through the
 * abstract setters, which a concrete subclass implements; the getters only return the stored
 * fields. Every factory path ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * this layout id.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.HeartrateSectionSettingActivity;

/**
 * Abstract, so a subclass supplies the setters and the rebinding logic; the factories return
 * whatever instance ViewDataBinding produces for this layout, cast to this type.
 */
public abstract class ActivityHeartrateSectionSettingBinding extends ViewDataBinding {
  /**
   * The five view fields are filled once from constructor arguments and are marked non-null, so a
   * subclass must pass real views for all of them.
   */
  @NonNull
  public final ImageView warningArrow;

  @NonNull
  public final Switch warningSwitch;

  @NonNull
  public final TextView warningUnitView;

  @NonNull
  public final RelativeLayout warningValueLayout;

  @NonNull
  public final TextView warningValueView;

  /**
   * Backing fields for the bindable values; the matching getter returns each one as stored, and
   * subclass setters write them.
   */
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

  /**
   * May be null; the click dispatch in the subclass checks for null before calling it.
   */
  @Bindable
  protected HeartrateSectionSettingActivity.HeartrateSectionListener mHandler;

  protected ActivityHeartrateSectionSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView warningArrow, Switch warningSwitch, TextView warningUnitView,
      RelativeLayout warningValueLayout, TextView warningValueView) {
    // The binding component, root and local field count go to ViewDataBinding unchanged before the
    // views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.warningArrow = warningArrow;
    this.warningSwitch = warningSwitch;
    this.warningUnitView = warningUnitView;
    this.warningValueLayout = warningValueLayout;
    this.warningValueView = warningValueView;
  }

  /**
   * Each setter is abstract, so whether a new value marks views for refresh is up to the subclass.
   */
  public abstract void setSectionLevel6(@Nullable CharSequence sectionLevel6);

  @Nullable
  public CharSequence getSectionLevel6() {
    return mSectionLevel6;
  }

  public abstract void setSectionLevel5(@Nullable CharSequence sectionLevel5);

  @Nullable
  public CharSequence getSectionLevel5() {
    return mSectionLevel5;
  }

  public abstract void setSectionLevel4(@Nullable CharSequence sectionLevel4);

  @Nullable
  public CharSequence getSectionLevel4() {
    return mSectionLevel4;
  }

  public abstract void setSectionLevel3(@Nullable CharSequence sectionLevel3);

  @Nullable
  public CharSequence getSectionLevel3() {
    return mSectionLevel3;
  }

  public abstract void setSectionLevel2(@Nullable CharSequence sectionLevel2);

  @Nullable
  public CharSequence getSectionLevel2() {
    return mSectionLevel2;
  }

  public abstract void setSectionLevel1(@Nullable CharSequence sectionLevel1);

  @Nullable
  public CharSequence getSectionLevel1() {
    return mSectionLevel1;
  }

  public abstract void setHeartRateAlertValue(@Nullable CharSequence heartRateAlertValue);

  @Nullable
  public CharSequence getHeartRateAlertValue() {
    return mHeartRateAlertValue;
  }

  public abstract void setHandler(@Nullable HeartrateSectionSettingActivity.HeartrateSectionListener handler);

  @Nullable
  public HeartrateSectionSettingActivity.HeartrateSectionListener getHandler() {
    return mHandler;
  }

  /**
   * Uses DataBindingUtil's default component; root and attachToRoot keep their LayoutInflater
   * meaning.
   */
  @NonNull
  public static ActivityHeartrateSectionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the returned root view is not attached to any container.
   */
  @NonNull
  public static ActivityHeartrateSectionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHeartrateSectionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityHeartrateSectionSettingBinding>inflateInternal(inflater, R.layout.activity_heartrate_section_setting, null, false, component);
  }

  /**
   * Every inflate overload reaches inflateInternal with activity_heartrate_section_setting; this
   * one forwards the caller's parent and attach flag.
   */
  @Deprecated
  @NonNull
  public static ActivityHeartrateSectionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHeartrateSectionSettingBinding>inflateInternal(inflater, R.layout.activity_heartrate_section_setting, root, attachToRoot, component);
  }

  public static ActivityHeartrateSectionSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only when the view was inflated from activity_heartrate_section_setting, since
   * bind looks up the binding by that layout id.
   */
  @Deprecated
  public static ActivityHeartrateSectionSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityHeartrateSectionSettingBinding)bind(component, view, R.layout.activity_heartrate_section_setting);
  }
}
