/*
 * Concrete binding for the remote device layout: it maps the inflated tree into a 46-slot array,
 * hands the widgets to the superclass and keeps the root scroll view and one inner layout for
 * itself. Nothing is observed and no variable exists, so the dirty-flag cycle does no view work:
 * invalidateAll sets the single bit and executeBindings only clears it.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Holds no variables, so its overrides only keep the ViewDataBinding contract.
 */
public class ActivityRemoteDeviceBindingImpl extends ActivityRemoteDeviceBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // 43 ids go to slots 3 to 45. Slots 0 to 2 hold the root NestedScrollView, llRoot and an
        // inner LinearLayout, which have no id entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_start_simulate, 3);
        sViewsWithIds.put(R.id.btn_finish_simulate, 4);
        sViewsWithIds.put(R.id.txt_sport_paused, 5);
        sViewsWithIds.put(R.id.txt_sporting, 6);
        sViewsWithIds.put(R.id.txt_nav_go_straight, 7);
        sViewsWithIds.put(R.id.txt_nav_go_normal, 8);
        sViewsWithIds.put(R.id.txt_gnss_lose, 9);
        sViewsWithIds.put(R.id.txt_gnss_get, 10);
        sViewsWithIds.put(R.id.btn_yaw, 11);
        sViewsWithIds.put(R.id.btn_yaw_back, 12);
        sViewsWithIds.put(R.id.btn_stop_navi, 13);
        sViewsWithIds.put(R.id.btn_tel, 14);
        sViewsWithIds.put(R.id.btn_msg, 15);
        sViewsWithIds.put(R.id.btn_wx, 16);
        sViewsWithIds.put(R.id.btn_qq, 17);
        sViewsWithIds.put(R.id.txt_connect, 18);
        sViewsWithIds.put(R.id.btn_send_speed, 19);
        sViewsWithIds.put(R.id.btn_send_speed_distance, 20);
        sViewsWithIds.put(R.id.btn_send_distance, 21);
        sViewsWithIds.put(R.id.btn_send_heart, 22);
        sViewsWithIds.put(R.id.btn_send_workout, 23);
        sViewsWithIds.put(R.id.txt_cur_speed, 24);
        sViewsWithIds.put(R.id.sw_speed, 25);
        sViewsWithIds.put(R.id.cb_distance, 26);
        sViewsWithIds.put(R.id.et_input_distance_once, 27);
        sViewsWithIds.put(R.id.cb_climb_distance, 28);
        sViewsWithIds.put(R.id.et_input_vertical_distance_once, 29);
        sViewsWithIds.put(R.id.cb_remain_duration, 30);
        sViewsWithIds.put(R.id.et_input_time_distance_once, 31);
        sViewsWithIds.put(R.id.cb_position_status, 32);
        sViewsWithIds.put(R.id.sp_type, 33);
        sViewsWithIds.put(R.id.radio_group, 34);
        sViewsWithIds.put(R.id.rb_step, 35);
        sViewsWithIds.put(R.id.rb_dest, 36);
        sViewsWithIds.put(R.id.cb_reached, 37);
        sViewsWithIds.put(R.id.et_street, 38);
        sViewsWithIds.put(R.id.btn_send_navi, 39);
        sViewsWithIds.put(R.id.btn_send_navi_big, 40);
        sViewsWithIds.put(R.id.et_input_distance, 41);
        sViewsWithIds.put(R.id.et_input_speed, 42);
        sViewsWithIds.put(R.id.btn_start_navi, 43);
        sViewsWithIds.put(R.id.btn_end_navi, 44);
        sViewsWithIds.put(R.id.txt_log, 45);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    public ActivityRemoteDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 46 is one more than the highest slot index, 45.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    private ActivityRemoteDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed. The arguments follow the
        // superclass's field-name order, not slot order, so the indices jump: btnEndNavi comes
        // first but sits in slot 44, and btnFinishSimulate sits in slot 4.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[44]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[39]
            , (android.widget.Button) bindings[40]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[23]
            , (android.widget.Button) bindings[43]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.CheckBox) bindings[28]
            , (android.widget.CheckBox) bindings[26]
            , (android.widget.CheckBox) bindings[32]
            , (android.widget.CheckBox) bindings[37]
            , (android.widget.CheckBox) bindings[30]
            , (android.widget.EditText) bindings[41]
            , (android.widget.EditText) bindings[27]
            , (android.widget.EditText) bindings[42]
            , (android.widget.EditText) bindings[31]
            , (android.widget.EditText) bindings[29]
            , (android.widget.EditText) bindings[38]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RadioGroup) bindings[34]
            , (android.widget.RadioButton) bindings[36]
            , (android.widget.RadioButton) bindings[35]
            , (android.widget.Spinner) bindings[33]
            , (android.widget.Switch) bindings[25]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Only the three views in slots 0 to 2 get their tags reset here; the views mapped through
        // sViewsWithIds are left as they are.
        this.llRoot.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        // setRootTag records this binding on the root view, so a later bind on the same root can
        // find it.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x1 is the only dirty bit, so hasPendingBindings reports true until the next
     * executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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

    /**
     * No variable is declared, so nothing is stored; the method still returns true for any id and
     * value.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No object is observed, so no field change ever asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No view takes a bound value in this layout; the pass only resets the flags so that
     * hasPendingBindings turns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag; 0x1L means rebind all
    private  long dirtyFlags = 0xffffffffffffffffL;
}
