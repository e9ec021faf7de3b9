/*
 * Builds the quick navigation binding from a live view tree. The static table gives each of 49
 * view ids a slot, mapBindings walks the root and fills a 50-slot array with the root in slot 0,
 * and the private constructor casts each slot into the parent's positional arguments. The layout
 * has no variables or observed fields, so a dirty flag is the only state tracked. Construction
 * marks it, requestRebind schedules executeBindings, and executeBindings clears it without
 * touching any view.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.view.line.LordeVioAltitudeChartView;

public class ActivityXlinkQuickNavBindingImpl extends ActivityXlinkQuickNavBinding  {

    /**
     * There are no include layouts, so mapBindings resolves no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Keys are view ids and values are slots in the bindings array; slot 0 is kept for the
        // root, so the values run 1 to 49 with none repeated.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.quick_nav_map_container, 1);
        sViewsWithIds.put(R.id.top_navigation_panel, 2);
        sViewsWithIds.put(R.id.btn_top_back, 3);
        sViewsWithIds.put(R.id.top_search_bar, 4);
        sViewsWithIds.put(R.id.tv_top_search_text, 5);
        sViewsWithIds.put(R.id.top_navigation_spacer, 6);
        sViewsWithIds.put(R.id.btn_close, 7);
        sViewsWithIds.put(R.id.map_control_panel, 8);
        sViewsWithIds.put(R.id.btn_map_tile, 9);
        sViewsWithIds.put(R.id.btn_locate, 10);
        sViewsWithIds.put(R.id.quick_nav_bottom_sheet, 11);
        sViewsWithIds.put(R.id.search_panel, 12);
        sViewsWithIds.put(R.id.search_header, 13);
        sViewsWithIds.put(R.id.btn_search_back, 14);
        sViewsWithIds.put(R.id.search_input_container, 15);
        sViewsWithIds.put(R.id.et_search, 16);
        sViewsWithIds.put(R.id.img_delete_key_word, 17);
        sViewsWithIds.put(R.id.txt_search, 18);
        sViewsWithIds.put(R.id.search_stored_content, 19);
        sViewsWithIds.put(R.id.search_empty_hint, 20);
        sViewsWithIds.put(R.id.favorite_section, 21);
        sViewsWithIds.put(R.id.rv_favorite_points, 22);
        sViewsWithIds.put(R.id.recent_section, 23);
        sViewsWithIds.put(R.id.rv_recent_points, 24);
        sViewsWithIds.put(R.id.txt_clear_recent, 25);
        sViewsWithIds.put(R.id.search_result_content, 26);
        sViewsWithIds.put(R.id.rv_search_location, 27);
        sViewsWithIds.put(R.id.ll_no_data, 28);
        sViewsWithIds.put(R.id.destination_panel, 29);
        sViewsWithIds.put(R.id.tv_destination_panel_name, 30);
        sViewsWithIds.put(R.id.tv_destination_subtitle, 31);
        sViewsWithIds.put(R.id.btn_favorite, 32);
        sViewsWithIds.put(R.id.iv_destination_favorite, 33);
        sViewsWithIds.put(R.id.tv_destination_favorite, 34);
        sViewsWithIds.put(R.id.btn_quick_nav, 35);
        sViewsWithIds.put(R.id.preview_panel, 36);
        sViewsWithIds.put(R.id.preview_header, 37);
        sViewsWithIds.put(R.id.tv_preview_title, 38);
        sViewsWithIds.put(R.id.btn_preview_cancel, 39);
        sViewsWithIds.put(R.id.tv_distance_value, 40);
        sViewsWithIds.put(R.id.tv_distance_unit, 41);
        sViewsWithIds.put(R.id.tv_distance_label, 42);
        sViewsWithIds.put(R.id.tv_duration_value, 43);
        sViewsWithIds.put(R.id.tv_duration_label, 44);
        sViewsWithIds.put(R.id.tv_elevation_value, 45);
        sViewsWithIds.put(R.id.tv_elevation_unit, 46);
        sViewsWithIds.put(R.id.tv_elevation_label, 47);
        sViewsWithIds.put(R.id.route_elevation_chart, 48);
        sViewsWithIds.put(R.id.btn_send_to_device, 49);
    }

    public ActivityXlinkQuickNavBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 50 is the highest slot, 49, plus one for slot 0; every table value must stay below
        // it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    private ActivityXlinkQuickNavBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot the table gave its id, in the parent's argument order. For
        // example, the first argument, btnClose, comes from bindings[7] because R.id.btn_close
        // maps to 7. A view of another class at that id throws ClassCastException here, and an id
        // absent from the tree leaves null in its slot. The 0 before the views is the count of
        // observed local fields.
        super(bindingComponent, root, 0
            , (CardView) bindings[7]
            , (LinearLayout) bindings[32]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[39]
            , (LinearLayout) bindings[35]
            , (View) bindings[14]
            , (LinearLayout) bindings[49]
            , (CardView) bindings[3]
            , (LinearLayout) bindings[29]
            , (EditText) bindings[16]
            , (LinearLayout) bindings[21]
            , (View) bindings[17]
            , (ImageView) bindings[33]
            , (LinearLayout) bindings[28]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[37]
            , (LinearLayout) bindings[36]
            , (LinearLayout) bindings[11]
            , (FrameLayout) bindings[1]
            , (LinearLayout) bindings[23]
            , (CoordinatorLayout) bindings[0]
            , (LordeVioAltitudeChartView) bindings[48]
            , (RecyclerView) bindings[22]
            , (RecyclerView) bindings[24]
            , (RecyclerView) bindings[27]
            , (TextView) bindings[20]
            , (LinearLayout) bindings[13]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[12]
            , (FrameLayout) bindings[26]
            , (LinearLayout) bindings[19]
            , (LinearLayout) bindings[2]
            , (Space) bindings[6]
            , (CardView) bindings[4]
            , (TextView) bindings[34]
            , (TextView) bindings[30]
            , (TextView) bindings[31]
            , (TextView) bindings[42]
            , (TextView) bindings[41]
            , (TextView) bindings[40]
            , (TextView) bindings[44]
            , (TextView) bindings[43]
            , (TextView) bindings[47]
            , (TextView) bindings[46]
            , (TextView) bindings[45]
            , (TextView) bindings[38]
            , (TextView) bindings[5]
            , (TextView) bindings[25]
            , (TextView) bindings[18]
            );
        // Clears the tag that mapBindings used to recognize the root; it must come after super,
        // because the field is only assigned there.
        this.clQuickNavRoot.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding(root) can return it
        // later.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because the layout has no variables to track separately; the
                // lock keeps this write from interleaving with the checks in hasPendingBindings
                // and executeBindings.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock; it queues a rebind rather than running executeBindings inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flag, even though no view
            // would change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable ids exist for this layout, so nothing is stored and the result is true for
        // every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields no change notification can arrive, so a rebind is never
        // requested from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; there are no binding expressions, so no view is written.
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set at declaration, but the constructor's later invalidateAll overwrites the
     * value with 0x1 once the view fields are assigned.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
