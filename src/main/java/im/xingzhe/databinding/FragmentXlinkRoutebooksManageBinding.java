/*
 * Holds typed references to five id-bearing views of the fragment_xlink_routebooks_manage layout:
 * a LinearLayout, two TextViews, a RadioGroup and a RecyclerView. It also gives static factories
 * for getting an instance. The inflate overloads create the view tree from the layout, and the
 * bind overloads attach to a root view that is already inflated. Both routes go through
 * ViewDataBinding, which produces the binding and hands the views to the protected constructor.
 * All five fields are final and assigned once there.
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
 * Binding of the fragment_xlink_routebooks_manage layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentXlinkRoutebooksManageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout bottomPanel;

  @NonNull
  public final android.widget.TextView deleteText;

  @NonNull
  public final android.widget.RadioGroup radioGroup;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView tvEmpty;

  /**
   * Views arrive in the same order the fields are declared. _localFieldCount is the number of
   * observed fields and is passed straight to ViewDataBinding.
   */
  protected FragmentXlinkRoutebooksManageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout bottomPanel, android.widget.TextView deleteText, android.widget.RadioGroup radioGroup, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView tvEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomPanel = bottomPanel;
    this.deleteText = deleteText;
    this.radioGroup = radioGroup;
    this.recyclerView = recyclerView;
    this.tvEmpty = tvEmpty;
  }

  @NonNull
  public static FragmentXlinkRoutebooksManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXlinkRoutebooksManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Standard LayoutInflater rules apply. With attachToRoot true the new tree is added to root;
    // with false, root only supplies layout parameters. A null root gives no parent parameters at
    // all.
    return ViewDataBinding.<FragmentXlinkRoutebooksManageBinding>inflateInternal(inflater, R.layout.fragment_xlink_routebooks_manage, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXlinkRoutebooksManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls through to the overload below, so the new tree has no parent and is not attached
    // anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXlinkRoutebooksManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same as passing a null parent with attachToRoot false, so the returned root view is
    // detached.
    return ViewDataBinding.<FragmentXlinkRoutebooksManageBinding>inflateInternal(inflater, R.layout.fragment_xlink_routebooks_manage, null, false, component);
  }

  public static FragmentXlinkRoutebooksManageBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXlinkRoutebooksManageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout. The cast holds because the lookup is keyed on this
    // layout's id.
    return (FragmentXlinkRoutebooksManageBinding)bind(component, view, R.layout.fragment_xlink_routebooks_manage);
  }
}
