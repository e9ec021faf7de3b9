/*
 * Holds typed references to 24 id-bearing views of the fragment_xlink_setting_power_zone layout.
 * It also gives static factories that either inflate that layout or attach to a root view that is
 * already inflated. Seven fields are typed only as View, so callers must cast them to reach
 * anything beyond View methods. The other seventeen are sixteen TextViews and one LinearLayout.
 * Every field is final and set once by the protected constructor, and the concrete subclass
 * supplies the views in the constructor's parameter order.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the fragment_xlink_setting_power_zone layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentXlinkSettingPowerZoneBinding extends ViewDataBinding {
  /**
   * Typed as View, so the layout may put any widget under this id. Code that needs more than View
   * methods has to cast, and that cast fails if the widget type is not what the code expects.
   */
  @NonNull
  public final android.view.View trainingPowerAbout;

  @NonNull
  public final android.widget.TextView trainingPowerFtp;

  /**
   * trainingPowerP1 to trainingPowerP6 are six plain View fields, while the zone TextViews below
   * come in seven Low/High pairs. This class does not link the two sets.
   */
  @NonNull
  public final android.view.View trainingPowerP1;

  @NonNull
  public final android.view.View trainingPowerP2;

  @NonNull
  public final android.view.View trainingPowerP3;

  @NonNull
  public final android.view.View trainingPowerP4;

  @NonNull
  public final android.view.View trainingPowerP5;

  @NonNull
  public final android.view.View trainingPowerP6;

  /**
   * A TextView, unlike the seven View-typed fields, so setText is available on it without a cast.
   */
  @NonNull
  public final android.widget.TextView trainingPowerZ1Desc;

  /**
   * The only field typed LinearLayout, so its child and orientation methods need no cast.
   */
  @NonNull
  public final android.widget.LinearLayout trainingPowerZoneLayout;

  /**
   * tvZ1High to tvZ7Low are fourteen TextViews, declared High before Low for each zone number. The
   * constructor takes them in the same order.
   */
  @NonNull
  public final android.widget.TextView tvZ1High;

  @NonNull
  public final android.widget.TextView tvZ1Low;

  @NonNull
  public final android.widget.TextView tvZ2High;

  @NonNull
  public final android.widget.TextView tvZ2Low;

  @NonNull
  public final android.widget.TextView tvZ3High;

  @NonNull
  public final android.widget.TextView tvZ3Low;

  @NonNull
  public final android.widget.TextView tvZ4High;

  @NonNull
  public final android.widget.TextView tvZ4Low;

  @NonNull
  public final android.widget.TextView tvZ5High;

  @NonNull
  public final android.widget.TextView tvZ5Low;

  @NonNull
  public final android.widget.TextView tvZ6High;

  @NonNull
  public final android.widget.TextView tvZ6Low;

  @NonNull
  public final android.widget.TextView tvZ7High;

  @NonNull
  public final android.widget.TextView tvZ7Low;

  /**
   * Parameters follow the field order exactly, so a subclass must pass the 24 views in that
   * sequence. Because many parameters share a type, swapping two TextView arguments still compiles
   * but crosses the fields.
   */
  protected FragmentXlinkSettingPowerZoneBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View trainingPowerAbout, android.widget.TextView trainingPowerFtp, android.view.View trainingPowerP1, android.view.View trainingPowerP2, android.view.View trainingPowerP3, android.view.View trainingPowerP4, android.view.View trainingPowerP5, android.view.View trainingPowerP6, android.widget.TextView trainingPowerZ1Desc, android.widget.LinearLayout trainingPowerZoneLayout, android.widget.TextView tvZ1High, android.widget.TextView tvZ1Low, android.widget.TextView tvZ2High, android.widget.TextView tvZ2Low, android.widget.TextView tvZ3High, android.widget.TextView tvZ3Low, android.widget.TextView tvZ4High, android.widget.TextView tvZ4Low, android.widget.TextView tvZ5High, android.widget.TextView tvZ5Low, android.widget.TextView tvZ6High, android.widget.TextView tvZ6Low, android.widget.TextView tvZ7High, android.widget.TextView tvZ7Low) {
    super(_bindingComponent, _root, _localFieldCount);
    this.trainingPowerAbout = trainingPowerAbout;
    this.trainingPowerFtp = trainingPowerFtp;
    this.trainingPowerP1 = trainingPowerP1;
    this.trainingPowerP2 = trainingPowerP2;
    this.trainingPowerP3 = trainingPowerP3;
    this.trainingPowerP4 = trainingPowerP4;
    this.trainingPowerP5 = trainingPowerP5;
    this.trainingPowerP6 = trainingPowerP6;
    this.trainingPowerZ1Desc = trainingPowerZ1Desc;
    this.trainingPowerZoneLayout = trainingPowerZoneLayout;
    this.tvZ1High = tvZ1High;
    this.tvZ1Low = tvZ1Low;
    this.tvZ2High = tvZ2High;
    this.tvZ2Low = tvZ2Low;
    this.tvZ3High = tvZ3High;
    this.tvZ3Low = tvZ3Low;
    this.tvZ4High = tvZ4High;
    this.tvZ4Low = tvZ4Low;
    this.tvZ5High = tvZ5High;
    this.tvZ5Low = tvZ5Low;
    this.tvZ6High = tvZ6High;
    this.tvZ6Low = tvZ6Low;
    this.tvZ7High = tvZ7High;
    this.tvZ7Low = tvZ7Low;
  }

  @NonNull
  public static FragmentXlinkSettingPowerZoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXlinkSettingPowerZoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only supplies
    // layout parameters. A null root gives neither.
    return ViewDataBinding.<FragmentXlinkSettingPowerZoneBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_power_zone, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXlinkSettingPowerZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters and stays detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXlinkSettingPowerZoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and attachToRoot false, the same as the three-argument overload called
    // with a null root.
    return ViewDataBinding.<FragmentXlinkSettingPowerZoneBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_power_zone, null, false, component);
  }

  public static FragmentXlinkSettingPowerZoneBinding bind(@NonNull View view) {
    // Uses the default component, matching the inflate overloads that take no component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXlinkSettingPowerZoneBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because ViewDataBinding looks the binding up by this layout's id, so the view
    // should be this layout's root.
    return (FragmentXlinkSettingPowerZoneBinding)bind(component, view, R.layout.fragment_xlink_setting_power_zone);
  }
}
