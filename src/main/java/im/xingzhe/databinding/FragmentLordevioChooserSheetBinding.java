/*
 * Gives typed access to seven id'd views of the fragment_lordevio_chooser_sheet layout: cancel and
 * confirm buttons, a TabLayout, a RecyclerView, a ConstraintLayout and two LinearLayouts. An
 * instance comes from inflate, which creates a new tree, or from bind, which wraps a tree already
 * inflated from this layout. Both route through ViewDataBinding with this layout's id. The
 * constructor assigns each view to a final field exactly once.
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
 * Binding of the fragment_lordevio_chooser_sheet layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentLordevioChooserSheetBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button cancelButton;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout cloudContent;

  @NonNull
  public final android.widget.Button confirmButton;

  @NonNull
  public final android.widget.LinearLayout destinationLayout;

  @NonNull
  public final android.widget.LinearLayout localEmptyView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView lordevioList;

  @NonNull
  public final com.google.android.material.tabs.TabLayout sourceTabs;

  /**
   * The parameters follow the alphabetical order of the view ids, which is also slot order 1 to 7
   * in the subclass. If two parameters of the same type are swapped, the code still compiles but
   * wires the wrong view.
   */
  protected FragmentLordevioChooserSheetBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button cancelButton, androidx.constraintlayout.widget.ConstraintLayout cloudContent, android.widget.Button confirmButton, android.widget.LinearLayout destinationLayout, android.widget.LinearLayout localEmptyView, androidx.recyclerview.widget.RecyclerView lordevioList, com.google.android.material.tabs.TabLayout sourceTabs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.cloudContent = cloudContent;
    this.confirmButton = confirmButton;
    this.destinationLayout = destinationLayout;
    this.localEmptyView = localEmptyView;
    this.lordevioList = lordevioList;
    this.sourceTabs = sourceTabs;
  }

  /**
   * Inflates with the default component. When attachToRoot is false, LayoutInflater uses root only
   * to build layout params.
   */
  @NonNull
  public static FragmentLordevioChooserSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLordevioChooserSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLordevioChooserSheetBinding>inflateInternal(inflater, R.layout.fragment_lordevio_chooser_sheet, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view comes back detached and without layout params derived
   * from a parent.
   */
  @NonNull
  public static FragmentLordevioChooserSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLordevioChooserSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentLordevioChooserSheetBinding>inflateInternal(inflater, R.layout.fragment_lordevio_chooser_sheet, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_lordevio_chooser_sheet, using the default
   * component.
   */
  public static FragmentLordevioChooserSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes a caller-supplied component and casts the parent's bind result to this type.
   */
  @Deprecated
  public static FragmentLordevioChooserSheetBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLordevioChooserSheetBinding)bind(component, view, R.layout.fragment_lordevio_chooser_sheet);
  }
}
