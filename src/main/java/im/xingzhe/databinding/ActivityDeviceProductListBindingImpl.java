/*
 * Concrete binding for activity_device_product_list. It maps twelve views into slots, passes them
 * to the base constructor and then does no binding work, because it holds no variables. Its dirty
 * flag only tracks whether the single empty pass is still pending.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.dynamicad.DynamicAdvertisementBannerView;
import im.xingzhe.util.ui.MaxRecyclerView;

public class ActivityDeviceProductListBindingImpl extends ActivityDeviceProductListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Eleven views are looked up by id into slots 1 to 11, and slot 0 is kept for the root
        // LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_xoss_brand_banner_ad, 1);
        sViewsWithIds.put(R.id.txt_computer_title, 2);
        sViewsWithIds.put(R.id.rv_bike_computer, 3);
        sViewsWithIds.put(R.id.txt_light_title, 4);
        sViewsWithIds.put(R.id.rv_light, 5);
        sViewsWithIds.put(R.id.txt_glass_title, 6);
        sViewsWithIds.put(R.id.rv_glass, 7);
        sViewsWithIds.put(R.id.txt_sensor_title, 8);
        sViewsWithIds.put(R.id.rv_sensor, 9);
        sViewsWithIds.put(R.id.txt_bike_title, 10);
        sViewsWithIds.put(R.id.rv_bike, 11);
    }
    // dirty flag; 0x1L: all
    private long mDirtyFlags = -1L;
    public ActivityDeviceProductListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the eleven views mapped by id plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceProductListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the type the base constructor expects, in the base parameter order;
        // for example, slot 11 goes to rvBike and slot 3 to rvSelriRel.
        super(bindingComponent, root, 0
            , (DynamicAdvertisementBannerView) bindings[1]
            , (LinearLayout) bindings[0]
            , (MaxRecyclerView) bindings[11]
            , (MaxRecyclerView) bindings[3]
            , (MaxRecyclerView) bindings[7]
            , (MaxRecyclerView) bindings[5]
            , (MaxRecyclerView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            );
        // Only the root carried a binding tag, so it is the only tag cleared.
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit marks the whole layout as still needing its first pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Any id is accepted and its value dropped, since there are no variables to set.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag makes hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
}
