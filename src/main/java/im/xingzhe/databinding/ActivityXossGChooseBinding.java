/*
 * Declares the views and the two Boolean variables of the G-choose screen, plus the inflate and
 * bind entry points for activity_xoss_g_choose. checkG and checkGPlus are @Bindable, so each has a
 * property id usable with notifyPropertyChanged. The setters are abstract.
 * ActivityXossGChooseBindingImpl in this document stores the value, marks its dirty bit and
 * requests a rebind, and the rebind then styles the two panels and enables goOnText.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class ActivityXossGChooseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout gPannel;

  @NonNull
  public final LinearLayout gPlusPannel;

  @NonNull
  public final TextView goOnText;

  @NonNull
  public final TextView searchStatusText;

  /**
   * May be null. ActivityXossGChooseBindingImpl unboxes null as false, so an unset checkG leaves
   * the G panel unchecked.
   */
  @Bindable
  protected Boolean checkG;

  @Bindable
  protected Boolean checkGPlus;

  protected ActivityXossGChooseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout gPannel, LinearLayout gPlusPannel, TextView goOnText,
      TextView searchStatusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gPannel = gPannel;
    this.gPlusPannel = gPlusPannel;
    this.goOnText = goOnText;
    this.searchStatusText = searchStatusText;
  }

  /**
   * Writing the field directly would skip the dirty flag and leave the views stale, so values must
   * go through this setter.
   */
  public abstract void setCheckG(@Nullable Boolean checkG);

  @Nullable
  public Boolean getCheckG() {
    // Returns the last value passed to setCheckG, or null before any call.
    return checkG;
  }

  public abstract void setCheckGPlus(@Nullable Boolean checkGPlus);

  @Nullable
  public Boolean getCheckGPlus() {
    return checkGPlus;
  }

  @NonNull
  public static ActivityXossGChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityXossGChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityXossGChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, using the given component.
    return ViewDataBinding.<ActivityXossGChooseBinding>inflateInternal(inflater, R.layout.activity_xoss_g_choose, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityXossGChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityXossGChooseBinding>inflateInternal(inflater, R.layout.activity_xoss_g_choose, root, attachToRoot, component);
  }

  public static ActivityXossGChooseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXossGChooseBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout on a view that is already inflated and casts it to this
    // type.
    return (ActivityXossGChooseBinding)bind(component, view, R.layout.activity_xoss_g_choose);
  }
}
