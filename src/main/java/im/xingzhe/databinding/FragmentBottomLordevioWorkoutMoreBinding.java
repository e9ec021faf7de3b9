/*
 * Gives typed access to seven views of the workout-more sheet and holds one untyped action
 * handler. Every static inflate overload ends in ViewDataBinding.inflateInternal with the same
 * layout resource, and the bind overloads wrap a root that is already inflated. In both cases the
 * object returned is the concrete subclass, which finds the seven views and hands them up through
 * the protected constructor. The view fields are final and set once there, so they point at the
 * views of one inflated tree for the binding's whole life. The handler is written through
 * setActionHandler, which the subclass implements, and read back with getActionHandler.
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

/**
 * Binding of the fragment_bottom_lordevio_workout_more layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class FragmentBottomLordevioWorkoutMoreBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout deleteItem;

  @NonNull
  public final android.widget.EditText editItem;

  @NonNull
  public final android.widget.LinearLayout firstMenuItem;

  @NonNull
  public final android.widget.ImageView hideToggleIcon;

  @NonNull
  public final android.widget.TextView hideToggleText;

  @NonNull
  public final android.widget.LinearLayout secondMenuItem;

  @NonNull
  public final android.widget.LinearLayout thirdMenuItem;

  /**
   * Written only by the subclass's setActionHandler; it stays null until that is called, so
   * getActionHandler can return null.
   */
  @Bindable
  protected java.lang.Object mActionHandler;

  /**
   * _localFieldCount is the number of observable fields the binding watches, and the subclass
   * passes 0. The subclass reads the view arguments from its slot array and must pass them in this
   * parameter order.
   */
  protected FragmentBottomLordevioWorkoutMoreBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout deleteItem, android.widget.EditText editItem, android.widget.LinearLayout firstMenuItem, android.widget.ImageView hideToggleIcon, android.widget.TextView hideToggleText, android.widget.LinearLayout secondMenuItem, android.widget.LinearLayout thirdMenuItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteItem = deleteItem;
    this.editItem = editItem;
    this.firstMenuItem = firstMenuItem;
    this.hideToggleIcon = hideToggleIcon;
    this.hideToggleText = hideToggleText;
    this.secondMenuItem = secondMenuItem;
    this.thirdMenuItem = thirdMenuItem;
  }

  /**
   * The subclass stores the value, marks it dirty, notifies property listeners and schedules a
   * rebind.
   */
  public abstract void setActionHandler(@Nullable java.lang.Object actionHandler);

  @Nullable
  public java.lang.Object getActionHandler() {
    return mActionHandler;
  }

  /**
   * Uses the default DataBindingComponent registered with DataBindingUtil, so any binding adapters
   * set there apply to this layout.
   */
  @NonNull
  public static FragmentBottomLordevioWorkoutMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomLordevioWorkoutMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaches it only when attachToRoot is true,
    // and returns the binding made for the new tree.
    return ViewDataBinding.<FragmentBottomLordevioWorkoutMoreBinding>inflateInternal(inflater, R.layout.fragment_bottom_lordevio_workout_more, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBottomLordevioWorkoutMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomLordevioWorkoutMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the tree comes back detached, and the caller must
    // add it to a hierarchy.
    return ViewDataBinding.<FragmentBottomLordevioWorkoutMoreBinding>inflateInternal(inflater, R.layout.fragment_bottom_lordevio_workout_more, null, false, component);
  }

  /**
   * view must be the root of this layout; the binding is found or made for that root.
   */
  public static FragmentBottomLordevioWorkoutMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomLordevioWorkoutMoreBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentBottomLordevioWorkoutMoreBinding)bind(component, view, R.layout.fragment_bottom_lordevio_workout_more);
  }
}
