/*
 * Declares the widget fields of the remote device layout and the static factories that inflate or
 * bind it. The concrete subclass passes each widget to the protected constructor, which stores it
 * in a public final field. The inflate overloads without a component fill in DataBindingUtil's
 * default component and forward to the versions that take one, which call inflateInternal with
 * R.layout.activity_remote_device; bind works the same way on a view that is already inflated.
 * Only views are declared here, with no bindable variables.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

/**
 * Callers reach the widgets through these fields after inflating or binding; every field is final
 * and is set once in the constructor.
 */
public abstract class ActivityRemoteDeviceBinding extends ViewDataBinding {

    // views
    @NonNull
    public final Button btnEndNavi;
    @NonNull
    public final Button btnFinishSimulate;
    @NonNull
    public final Button btnMsg;
    @NonNull
    public final Button btnQq;
    @NonNull
    public final Button btnSendDistance;
    @NonNull
    public final Button btnSendHeart;
    @NonNull
    public final Button btnSendNavi;
    @NonNull
    public final Button btnSendNaviBig;
    @NonNull
    public final Button btnSendSpeed;
    @NonNull
    public final Button btnSendSpeedDistance;
    @NonNull
    public final Button btnSendWorkout;
    @NonNull
    public final Button btnStartNavi;
    @NonNull
    public final Button btnStartSimulate;
    @NonNull
    public final Button btnStopNavi;
    @NonNull
    public final Button btnTel;
    @NonNull
    public final Button btnWx;
    @NonNull
    public final Button btnYaw;
    @NonNull
    public final Button btnYawBack;
    @NonNull
    public final CheckBox cbClimbDistance;
    @NonNull
    public final CheckBox cbDistance;
    @NonNull
    public final CheckBox cbPositionStatus;
    @NonNull
    public final CheckBox cbReached;
    @NonNull
    public final CheckBox cbRemainDuration;
    @NonNull
    public final EditText etInputDistance;
    @NonNull
    public final EditText etInputDistanceOnce;
    @NonNull
    public final EditText etInputSpeed;
    @NonNull
    public final EditText etInputTimeDistanceOnce;
    @NonNull
    public final EditText etInputVerticalDistanceOnce;
    @NonNull
    public final EditText etStreet;
    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final RadioButton rbDest;
    @NonNull
    public final RadioButton rbStep;
    @NonNull
    public final Spinner spType;
    @NonNull
    public final Switch swSpeed;
    @NonNull
    public final TextView txtConnect;
    @NonNull
    public final TextView txtCurSpeed;
    @NonNull
    public final TextView txtGnssGet;
    @NonNull
    public final TextView txtGnssLose;
    @NonNull
    public final TextView txtLog;
    @NonNull
    public final TextView txtNavGoNormal;
    @NonNull
    public final TextView txtNavGoStraight;
    @NonNull
    public final TextView txtSportPaused;
    @NonNull
    public final TextView txtSporting;

    /**
     * Parameters follow the field names in alphabetical order, and a subclass must pass them in
     * exactly this order. Many share a type, so a swapped argument would still compile and bind
     * the wrong widget. _localFieldCount is the number of observed objects and goes straight to
     * ViewDataBinding.
     */
    protected ActivityRemoteDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnEndNavi, Button btnFinishSimulate, Button btnMsg, Button btnQq, Button btnSendDistance
        , Button btnSendHeart, Button btnSendNavi, Button btnSendNaviBig, Button btnSendSpeed
        , Button btnSendSpeedDistance, Button btnSendWorkout, Button btnStartNavi, Button btnStartSimulate
        , Button btnStopNavi, Button btnTel, Button btnWx, Button btnYaw, Button btnYawBack
        , CheckBox cbClimbDistance, CheckBox cbDistance, CheckBox cbPositionStatus, CheckBox cbReached
        , CheckBox cbRemainDuration, EditText etInputDistance, EditText etInputDistanceOnce
        , EditText etInputSpeed, EditText etInputTimeDistanceOnce, EditText etInputVerticalDistanceOnce
        , EditText etStreet, LinearLayout llRoot, RadioGroup radioGroup, RadioButton rbDest
        , RadioButton rbStep, Spinner spType, Switch swSpeed, TextView txtConnect, TextView txtCurSpeed
        , TextView txtGnssGet, TextView txtGnssLose, TextView txtLog, TextView txtNavGoNormal
        , TextView txtNavGoStraight, TextView txtSportPaused, TextView txtSporting) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnEndNavi = btnEndNavi;
        this.btnFinishSimulate = btnFinishSimulate;
        this.btnMsg = btnMsg;
        this.btnQq = btnQq;
        this.btnSendDistance = btnSendDistance;
        this.btnSendHeart = btnSendHeart;
        this.btnSendNavi = btnSendNavi;
        this.btnSendNaviBig = btnSendNaviBig;
        this.btnSendSpeed = btnSendSpeed;
        this.btnSendSpeedDistance = btnSendSpeedDistance;
        this.btnSendWorkout = btnSendWorkout;
        this.btnStartNavi = btnStartNavi;
        this.btnStartSimulate = btnStartSimulate;
        this.btnStopNavi = btnStopNavi;
        this.btnTel = btnTel;
        this.btnWx = btnWx;
        this.btnYaw = btnYaw;
        this.btnYawBack = btnYawBack;
        this.cbClimbDistance = cbClimbDistance;
        this.cbDistance = cbDistance;
        this.cbPositionStatus = cbPositionStatus;
        this.cbReached = cbReached;
        this.cbRemainDuration = cbRemainDuration;
        this.etInputDistance = etInputDistance;
        this.etInputDistanceOnce = etInputDistanceOnce;
        this.etInputSpeed = etInputSpeed;
        this.etInputTimeDistanceOnce = etInputTimeDistanceOnce;
        this.etInputVerticalDistanceOnce = etInputVerticalDistanceOnce;
        this.etStreet = etStreet;
        this.llRoot = llRoot;
        this.radioGroup = radioGroup;
        this.rbDest = rbDest;
        this.rbStep = rbStep;
        this.spType = spType;
        this.swSpeed = swSpeed;
        this.txtConnect = txtConnect;
        this.txtCurSpeed = txtCurSpeed;
        this.txtGnssGet = txtGnssGet;
        this.txtGnssLose = txtGnssLose;
        this.txtLog = txtLog;
        this.txtNavGoNormal = txtNavGoNormal;
        this.txtNavGoStraight = txtNavGoStraight;
        this.txtSportPaused = txtSportPaused;
        this.txtSporting = txtSporting;
    }
    /**
     * Uses DataBindingUtil's default component; with attachToRoot true, the inflated view is added
     * to root.
     */
    @NonNull
    public static ActivityRemoteDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, using the default component.
     */
    @NonNull
    public static ActivityRemoteDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityRemoteDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates activity_remote_device and returns its binding typed as this
        // class; the component is accepted as a plain Object.
        return ViewDataBinding.<ActivityRemoteDeviceBinding>inflateInternal(inflater, R.layout.activity_remote_device, root, attachToRoot, component);
    }
    /**
     * Same as the four-argument form with a null parent and attachToRoot false.
     */
    @NonNull
    @Deprecated
    public static ActivityRemoteDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityRemoteDeviceBinding>inflateInternal(inflater, R.layout.activity_remote_device, null, false, component);
    }
    /**
     * Binds a view that is already inflated from this layout, using the default component.
     */
    public static ActivityRemoteDeviceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityRemoteDeviceBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind resolves the binding for the view with this layout id, and the
        // result is cast to this type.
        return (ActivityRemoteDeviceBinding)bind(component, view, R.layout.activity_remote_device);
    }
}
