/*
 * Binds the activity_new_more layout of switches, text rows and row containers, exposing each as a
 * typed final field. The static factories either inflate the layout or attach to an inflated view.
 * The overloads without a component fetch DataBindingUtil's default component and forward to the
 * deprecated overloads, which call ViewDataBinding with R.layout.activity_new_more and cast the
 * result. The fields are filled only by the subclass through the protected constructor, and since
 * they are final, a kept binding holds the same view references for its lifetime.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

/**
 * Abstract, so only the subclass built from the mapped view array can construct it. Callers obtain
 * instances from inflate or bind.
 */
public abstract class ActivityNewMoreBinding extends ViewDataBinding {
  /**
   * The SwitchCompat fields expose only the widgets. Their checked state is not bound here, so
   * callers read and write it directly.
   */
  @NonNull
  public final SwitchCompat autoFront;

  @NonNull
  public final TextView crashHandlerView;

  @NonNull
  public final TextView feedbackUs;

  @NonNull
  public final TextView helpView;

  @NonNull
  public final LinearLayout llAncsNotificationSetting;

  @NonNull
  public final LinearLayout llAncsNotificationSettingContainer;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llFitManager;

  @NonNull
  public final LinearLayout llLogManagement;

  @NonNull
  public final LinearLayout llMapConfig;

  @NonNull
  public final LinearLayout llPersonInfoList;

  @NonNull
  public final LinearLayout llThirdPsersonInfo;

  @NonNull
  public final LinearLayout shareView;

  @NonNull
  public final LinearLayout sosMsg;

  @NonNull
  public final SwitchCompat swPersonalizedPush;

  @NonNull
  public final SwitchCompat syncQQhealth;

  @NonNull
  public final SwitchCompat syncServiceForeground;

  @NonNull
  public final LinearLayout taobaoView;

  @NonNull
  public final SwitchCompat trackVisibility;

  @NonNull
  public final LinearLayout trackVisibilityRow;

  @NonNull
  public final TextView tvPrivacyAgreement;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final TextView txtClearStorage;

  @NonNull
  public final SwitchCompat useHttps;

  @NonNull
  public final LinearLayout versionContainer;

  @NonNull
  public final TextView versionFlag;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final TextView versionView;

  /**
   * Parameters follow alphabetical field order, and many share the LinearLayout, TextView or
   * SwitchCompat type. A reordered argument list would still compile yet bind fields to the wrong
   * views, for example by swapping llContainer and llFitManager.
   */
  protected ActivityNewMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat autoFront, TextView crashHandlerView, TextView feedbackUs, TextView helpView,
      LinearLayout llAncsNotificationSetting, LinearLayout llAncsNotificationSettingContainer,
      LinearLayout llContainer, LinearLayout llFitManager, LinearLayout llLogManagement,
      LinearLayout llMapConfig, LinearLayout llPersonInfoList, LinearLayout llThirdPsersonInfo,
      LinearLayout shareView, LinearLayout sosMsg, SwitchCompat swPersonalizedPush,
      SwitchCompat syncQQhealth, SwitchCompat syncServiceForeground, LinearLayout taobaoView,
      SwitchCompat trackVisibility, LinearLayout trackVisibilityRow, TextView tvPrivacyAgreement,
      TextView tvUserAgreement, TextView txtClearStorage, SwitchCompat useHttps,
      LinearLayout versionContainer, TextView versionFlag, TextView versionText,
      TextView versionView) {
    // _localFieldCount sizes the set of observed local fields. The subclass passes 0, so nothing
    // is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.autoFront = autoFront;
    this.crashHandlerView = crashHandlerView;
    this.feedbackUs = feedbackUs;
    this.helpView = helpView;
    this.llAncsNotificationSetting = llAncsNotificationSetting;
    this.llAncsNotificationSettingContainer = llAncsNotificationSettingContainer;
    this.llContainer = llContainer;
    this.llFitManager = llFitManager;
    this.llLogManagement = llLogManagement;
    this.llMapConfig = llMapConfig;
    this.llPersonInfoList = llPersonInfoList;
    this.llThirdPsersonInfo = llThirdPsersonInfo;
    this.shareView = shareView;
    this.sosMsg = sosMsg;
    this.swPersonalizedPush = swPersonalizedPush;
    this.syncQQhealth = syncQQhealth;
    this.syncServiceForeground = syncServiceForeground;
    this.taobaoView = taobaoView;
    this.trackVisibility = trackVisibility;
    this.trackVisibilityRow = trackVisibilityRow;
    this.tvPrivacyAgreement = tvPrivacyAgreement;
    this.tvUserAgreement = tvUserAgreement;
    this.txtClearStorage = txtClearStorage;
    this.useHttps = useHttps;
    this.versionContainer = versionContainer;
    this.versionFlag = versionFlag;
    this.versionText = versionText;
    this.versionView = versionView;
  }

  @NonNull
  public static ActivityNewMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, and the root is created without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityNewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityNewMoreBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_more, null, false, component);
  }

  @NonNull
  public static ActivityNewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root at once. With false, root only
    // supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityNewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same as the three-argument overload but with an explicit component, which may be null.
    return (ActivityNewMoreBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_more, root, attachToRoot, component);
  }

  public static ActivityNewMoreBinding bind(@NonNull View view) {
    // Resolves the binding for an existing view tree of activity_new_more without inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityNewMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from activity_new_more.
    return (ActivityNewMoreBinding)bind(component, view, R.layout.activity_new_more);
  }
}
