/*
 * Holds typed references to the views of the fragment_xlink_workouts_manage layout (two check
 * boxes, two linear layouts, a RecyclerView and three text views), so callers can reach them
 * without looking each one up by id. A subclass hands the view instances to the protected
 * constructor, which stores them in final fields. The static bind and inflate overloads all end in
 * ViewDataBinding's bind or inflateInternal with this layout's id. The non-deprecated overloads
 * fill in DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public abstract class FragmentXlinkWorkoutsManageBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbAll;

  @NonNull
  public final CheckBox cbSynced;

  @NonNull
  public final LinearLayout llBottomPannel;

  @NonNull
  public final LinearLayout llCheck;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvReSync;

  /**
   * Only stores the views it is given. Every field is final and marked non-null, so the subclass's
   * call must supply each one in this exact parameter order.
   */
  protected FragmentXlinkWorkoutsManageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox cbAll, CheckBox cbSynced, LinearLayout llBottomPannel,
      LinearLayout llCheck, RecyclerView recyclerView, TextView tvDelete, TextView tvEmpty,
      TextView tvReSync) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbAll = cbAll;
    this.cbSynced = cbSynced;
    this.llBottomPannel = llBottomPannel;
    this.llCheck = llCheck;
    this.recyclerView = recyclerView;
    this.tvDelete = tvDelete;
    this.tvEmpty = tvEmpty;
    this.tvReSync = tvReSync;
  }

  /**
   * Binds a view that was already inflated from this layout, using the default component, through
   * the deprecated two-argument form.
   */
  public static FragmentXlinkWorkoutsManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentXlinkWorkoutsManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXlinkWorkoutsManageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The general binding result is cast to this type; the layout id tells the lookup which
    // binding class the view belongs to.
    return (FragmentXlinkWorkoutsManageBinding)bind(component, view, R.layout.fragment_xlink_workouts_manage);
  }

  @Deprecated
  @NonNull
  public static FragmentXlinkWorkoutsManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated tree is not
    // added to it.
    return (FragmentXlinkWorkoutsManageBinding)inflateInternal(inflater, R.layout.fragment_xlink_workouts_manage, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXlinkWorkoutsManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentXlinkWorkoutsManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root view is detached and gets no layout
    // parameters from a parent.
    return (FragmentXlinkWorkoutsManageBinding)inflateInternal(inflater, R.layout.fragment_xlink_workouts_manage, null, false, component);
  }
}
