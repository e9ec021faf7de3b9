/*
 * Binds a Route and an edit-mode flag into one list row. Each setter stores its value, sets its
 * own dirty bit (0x1 for route, 0x2 for edit mode), notifies its property id and requests a
 * rebind. executeBindings later takes and clears the bits under the lock and updates only views
 * whose inputs changed. The route feeds two private TextViews: one gets st_id_s formatted with the
 * rid, the other gets the size through BindingAdapters.fileSize. The edit flag drives checkbox
 * visibility.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sgsettingentity.lordevio.Route;

public class LayoutSgLordevioManagerItemBindingImpl extends LayoutSgLordevioManagerItemBinding {
  private long dirtyFlags = -1;

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Null, so no view is found by id; mapBindings reaches all four views through their binding tags
   * instead.
   */
  @Nullable
  private static final SparseIntArray sparseIntArray = null;
  @NonNull
  private final android.widget.TextView sizeText;

  @NonNull
  private final android.widget.TextView fileSizeText;

  public LayoutSgLordevioManagerItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: root 0, checkbox 1, and the two text views 2 and 3.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, sparseIntArray));
  }
  private LayoutSgLordevioManagerItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[1]
        , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[0]
        );
    this.checkbox.setTag(null);
    this.llRoot.setTag(null);
    this.sizeText = (android.widget.TextView) bindings[2];
    this.sizeText.setTag(null);
    this.fileSizeText = (android.widget.TextView) bindings[3];
    this.fileSizeText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 lies outside both variable bits but inside both masks. 0x4 & 0x5 = 0x4 and 0x4 & 0x6
        // = 0x4, so a full invalidation refreshes every view.
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 181: route, 110: isEditMode
    if (181 == variableId) {
      setRoute((im.xingzhe.lib.devices.sgsettingentity.lordevio.Route) variable);
    }
    else if (110 == variableId) {
      setIsEditMode((java.lang.Boolean) variable);
    }
    else {
      // Unknown ids return false, telling the caller this layout has no such variable.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setRoute(@Nullable Route Route) {
    // The field is set before the dirty bit, so a rebind triggered by the bit already sees the new
    // route.
    this.route = Route;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(181);
    super.requestRebind();
  }
  @Override
  public void setIsEditMode(@Nullable Boolean IsEditMode) {
    this.isEditMode = IsEditMode;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(110);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the bits under the lock; a setter that runs meanwhile sets fresh bits for
    // the next pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    im.xingzhe.lib.devices.sgsettingentity.lordevio.Route route = this.route;
    java.lang.Boolean isEditMode = this.isEditMode;
    java.lang.String javaLangStringSizeText0st_idS = null;
    java.lang.Integer routeSize = null;
    int safeUnboxRouteSize = 0;

    // Mask 0x5 covers the route bit 0x1 and the full-refresh bit 0x4. An edit-mode change alone
    // (0x2) skips the route work.
    if ((dirtyFlags & 0x5L) != 0) {
        java.lang.String routeRid = null;

        // A null route leaves size null, which safeUnbox turns into 0. It also leaves rid null,
        // and that null is still passed to the format.
        if (route != null) {
            // read route.size
            routeSize = route.getSize();
            // read route.rid
            routeRid = route.getRid();
        }
        // read ViewDataBinding.safeUnbox(route.size)
        safeUnboxRouteSize = ViewDataBinding.safeUnbox(routeSize);
        // read @string/st_id_s
        javaLangStringSizeText0st_idS = sizeText.getResources().getString(R.string.st_id_s, routeRid);
    }
    // Mask 0x6 covers the edit-mode bit 0x2 and 0x4, so a route change alone leaves the checkbox
    // as it is.
    if ((dirtyFlags & 0x6L) != 0) {
        BindingAdapters.visibility(this.checkbox, isEditMode);
    }
    // Same mask as the computation above, so the values written here were computed in this pass.
    if ((dirtyFlags & 0x5L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sizeText, javaLangStringSizeText0st_idS);
        BindingAdapters.fileSize(this.fileSizeText, safeUnboxRouteSize);
    }
  }
}
