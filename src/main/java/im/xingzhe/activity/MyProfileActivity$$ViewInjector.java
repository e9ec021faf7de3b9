/*
 * Connects MyProfileActivity to its layout. inject looks up each view by id through the given
 * ButterKnife.Finder and stores it in the matching field of the target, and for some views it adds
 * a DebouncingOnClickListener that calls a handler method on the target. reset clears every field
 * that inject set. inject needs a source whose view hierarchy already contains all of these ids,
 * so it has to run after the content view is set.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;
import im.xingzhe.view.FontTextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyProfileActivity$$ViewInjector {
  /**
   * The finder hides whether source is an Activity or a View. Each lookup is "required":
   * ButterKnife fails with the given description string when the id is absent, so a missing id
   * stops the whole binding instead of leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.MyProfileActivity target, Object source) {
    View view;
    // When a view is both stored and clickable, it is fetched once into the local "view" and then
    // cast for the field. The same instance gets the listener, so the field and the click source
    // are always the same view.
    view = finder.findRequiredView(source, R.id.my_profile_layout, "field 'myProfileLayout' and method 'myProfileBgClick'");
    target.myProfileLayout = (RelativeLayout) view;
    // The listener is a DebouncingOnClickListener, so a click that arrives while a previous
    // debounced click is still pending is dropped instead of running the handler twice. The
    // argument p0 is ignored.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.myProfileBgClick();
        }
      });
    // The cast must match the view class in the layout. A different type in the XML throws
    // ClassCastException here, during inject, not later when the field is used.
    target.myProfileMaskLayout = (RelativeLayout) finder.findRequiredView(source, R.id.my_profile_mask_layout, "field 'myProfileMaskLayout'");
    target.loginLayout = (RelativeLayout) finder.findRequiredView(source, R.id.login_layout, "field 'loginLayout'");
    target.profileEditView = (LinearLayout) finder.findRequiredView(source, R.id.profileEditView, "field 'profileEditView'");
    view = finder.findRequiredView(source, R.id.photoView, "field 'photoView' and method 'onProfileEditClick'");
    target.photoView = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onProfileEditClick();
        }
      });
    target.nameView = (TextView) finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.cityView = (TextView) finder.findRequiredView(source, R.id.cityView, "field 'cityView'");
    target.genderView = (ImageView) finder.findRequiredView(source, R.id.genderView, "field 'genderView'");
    target.ageView = (TextView) finder.findRequiredView(source, R.id.ageView, "field 'ageView'");
    target.genderContainer = (LinearLayout) finder.findRequiredView(source, R.id.genderContainer, "field 'genderContainer'");
    target.totalDistanceView = (FontTextView) finder.findRequiredView(source, R.id.totalDistanceView, "field 'totalDistanceView'");
    target.historyValue = (TextView) finder.findRequiredView(source, R.id.historyValue, "field 'historyValue'");
    target.messageValue = (TextView) finder.findRequiredView(source, R.id.messageValue, "field 'messageValue'");
    target.mDeviceEntryLayout = (LinearLayout) finder.findRequiredView(source, R.id.devices_entry_layout, "field 'mDeviceEntryLayout'");
    target.refreshView = (PtrFrameLayout) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.cadenceIcon = (ImageView) finder.findRequiredView(source, R.id.cadenceIcon, "field 'cadenceIcon'");
    target.heartbeatIcon = (ImageView) finder.findRequiredView(source, R.id.heartbeatIcon, "field 'heartbeatIcon'");
    target.mbWatchIcon = (ImageView) finder.findRequiredView(source, R.id.mbWatchIcon, "field 'mbWatchIcon'");
    target.xingzheHearerIcon = (ImageView) finder.findRequiredView(source, R.id.xingzheHearerIcon, "field 'xingzheHearerIcon'");
    target.xingzheQ1Icon = (ImageView) finder.findRequiredView(source, R.id.xingzhe_q1_icon, "field 'xingzheQ1Icon'");
    target.bcIcon = (ImageView) finder.findRequiredView(source, R.id.bcIcon, "field 'bcIcon'");
    // The handler name onUserInfoClicl must match the method in MyProfileActivity exactly, because
    // it is called directly.
    view = finder.findRequiredView(source, R.id.userInfoLayout, "field 'userInfoLayout' and method 'onUserInfoClicl'");
    target.userInfoLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onUserInfoClicl();
        }
      });
    // The views from here on only get click listeners. No field holds them, so reset has nothing
    // to clear for them and their listeners stay attached.
    view = finder.findRequiredView(source, R.id.app_sttings, "method 'onSettings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSettings();
        }
      });
    view = finder.findRequiredView(source, R.id.loginBtn, "method 'onLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.historyLayout, "method 'historyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.historyClick();
        }
      });
    view = finder.findRequiredView(source, R.id.medalLayout, "method 'medalClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.medalClick();
        }
      });
    view = finder.findRequiredView(source, R.id.smartDevice, "method 'smartDeviceClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.smartDeviceClick();
        }
      });
    view = finder.findRequiredView(source, R.id.messageLayout, "method 'messageClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.messageClick();
        }
      });
  }
  /**
   * Clears the stored references so the target no longer points at its views. Click listeners set
   * by inject are not removed. Any code that uses the fields after this call sees null.
   */
  public static void reset(im.xingzhe.activity.MyProfileActivity target) {
    target.myProfileLayout = null;
    target.myProfileMaskLayout = null;
    target.loginLayout = null;
    target.profileEditView = null;
    target.photoView = null;
    target.nameView = null;
    target.cityView = null;
    target.genderView = null;
    target.ageView = null;
    target.genderContainer = null;
    target.totalDistanceView = null;
    target.historyValue = null;
    target.messageValue = null;
    target.mDeviceEntryLayout = null;
    target.refreshView = null;
    target.cadenceIcon = null;
    target.heartbeatIcon = null;
    target.mbWatchIcon = null;
    target.xingzheHearerIcon = null;
    target.xingzheQ1Icon = null;
    target.bcIcon = null;
    target.userInfoLayout = null;
  }
}
