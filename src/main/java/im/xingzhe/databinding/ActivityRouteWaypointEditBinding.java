/*
 * Typed holder for the activity_route_waypoint_edit layout that exposes eleven id'd views as final
 * fields, each assigned once in the protected constructor. It has no bindable variables. The
 * static inflate and bind methods create an instance either by inflating the layout or by
 * attaching to a root that was already inflated, and the overloads without a component argument
 * use the default binding component.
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

public abstract class ActivityRouteWaypointEditBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.EditText etDesc;

    @NonNull
    public final android.widget.EditText etName;

    @NonNull
    public final android.widget.ImageView imgStartPoint;

    @NonNull
    public final android.widget.LinearLayout llDistance;

    @NonNull
    public final android.widget.LinearLayout llStart;

    @NonNull
    public final android.widget.LinearLayout llVisible;

    @NonNull
    public final android.widget.TextView tvDeleteWaypoint;

    @NonNull
    public final android.widget.TextView tvDistance;

    @NonNull
    public final android.widget.TextView txtStartPoint;

    @NonNull
    public final androidx.appcompat.widget.SwitchCompat visibleSwitcher;

    @NonNull
    public final im.xingzhe.view.WayPointIndicator wayPointIndicator;

    /**
     * The parameters follow the field order, and a subclass must pass the views in exactly that
     * order: several parameters share a type, so a swap would still compile.
     */
    protected ActivityRouteWaypointEditBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText etDesc
        , android.widget.EditText etName
        , android.widget.ImageView imgStartPoint
        , android.widget.LinearLayout llDistance
        , android.widget.LinearLayout llStart
        , android.widget.LinearLayout llVisible
        , android.widget.TextView tvDeleteWaypoint
        , android.widget.TextView tvDistance
        , android.widget.TextView txtStartPoint
        , androidx.appcompat.widget.SwitchCompat visibleSwitcher
        , im.xingzhe.view.WayPointIndicator wayPointIndicator
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etDesc = etDesc;
        this.etName = etName;
        this.imgStartPoint = imgStartPoint;
        this.llDistance = llDistance;
        this.llStart = llStart;
        this.llVisible = llVisible;
        this.tvDeleteWaypoint = tvDeleteWaypoint;
        this.tvDistance = tvDistance;
        this.txtStartPoint = txtStartPoint;
        this.visibleSwitcher = visibleSwitcher;
        this.wayPointIndicator = wayPointIndicator;
    }

    /**
     * When attachToRoot is true the inflated tree is added to root; when it is false root still
     * supplies the layout parameters.
     */
    @NonNull
    public static ActivityRouteWaypointEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent, giving a detached root.
     */
    @NonNull
    public static ActivityRouteWaypointEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityRouteWaypointEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as calling the four-argument form with a null root and attachToRoot false.
        return ViewDataBinding.<ActivityRouteWaypointEditBinding>inflateInternal(inflater, R.layout.activity_route_waypoint_edit, null, false, component);
    }

    @Deprecated
    @NonNull
    public static ActivityRouteWaypointEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                                           @Nullable Object component) {
        // Every inflate overload ends here with the layout id fixed, so the result is always this
        // binding type.
        return ViewDataBinding.<ActivityRouteWaypointEditBinding>inflateInternal(inflater, R.layout.activity_route_waypoint_edit, root, attachToRoot, component);
    }

    /**
     * The view must be the root of an activity_route_waypoint_edit inflation, because the result
     * is cast to this type.
     */
    public static ActivityRouteWaypointEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityRouteWaypointEditBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityRouteWaypointEditBinding)bind(component, view, R.layout.activity_route_waypoint_edit);
    }
}
