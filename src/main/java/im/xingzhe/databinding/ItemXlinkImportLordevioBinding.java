/*
 * Gives typed access to an import row's eight views: an import button, a thumbnail, an inner
 * layout, and text views for average grade, distance, elevation, server id and title. There are no
 * layout variables, so nothing here writes to these views. Static inflate methods build the row
 * from item_xlink_import_lordevio, into a parent or detached, and bind attaches to a view already
 * inflated from it. Overloads without a component pass DataBindingUtil's default one to the
 * deprecated forms that do the work through ViewDataBinding.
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
 * Binding of the item_xlink_import_lordevio layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ItemXlinkImportLordevioBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnImport;

  @NonNull
  public final android.widget.ImageView ivThumbnail;

  /**
   * Found by the id ll_root, it is a different view from the row's outermost layout.
   */
  @NonNull
  public final android.widget.LinearLayout llRoot;

  @NonNull
  public final android.widget.TextView tvAvgGrade;

  @NonNull
  public final android.widget.TextView tvDistance;

  @NonNull
  public final android.widget.TextView tvElevation;

  @NonNull
  public final android.widget.TextView tvServerId;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Five parameters share the TextView type, so arguments out of order would compile yet wire the
   * wrong views.
   */
  protected ItemXlinkImportLordevioBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnImport, android.widget.ImageView ivThumbnail, android.widget.LinearLayout llRoot, android.widget.TextView tvAvgGrade, android.widget.TextView tvDistance, android.widget.TextView tvElevation, android.widget.TextView tvServerId, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnImport = btnImport;
    this.ivThumbnail = ivThumbnail;
    this.llRoot = llRoot;
    this.tvAvgGrade = tvAvgGrade;
    this.tvDistance = tvDistance;
    this.tvElevation = tvElevation;
    this.tvServerId = tvServerId;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemXlinkImportLordevioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component comes from DataBindingUtil; the deprecated overload below does the
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemXlinkImportLordevioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemXlinkImportLordevioBinding>inflateInternal(inflater, R.layout.item_xlink_import_lordevio, root, attachToRoot, component);
  }

  @NonNull
  public static ItemXlinkImportLordevioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemXlinkImportLordevioBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemXlinkImportLordevioBinding>inflateInternal(inflater, R.layout.item_xlink_import_lordevio, null, false, component);
  }

  public static ItemXlinkImportLordevioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemXlinkImportLordevioBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of this layout.
    return (ItemXlinkImportLordevioBinding)bind(component, view, R.layout.item_xlink_import_lordevio);
  }
}
