/*
 * Declares the typed view holder for the activity_lordevio_build layout: twenty-two view
 * references, all stored once in the protected constructor, plus three nullable bindable values
 * whose setters are left to a subclass. Callers get an instance from inflate, which inflates this
 * fixed layout through ViewDataBinding.inflateInternal, or from bind, which attaches to a root
 * that was already inflated. A concrete subclass passes the mapped views to the constructor. The
 * getters only read back the protected fields, so each returns null until its setter has run.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

/**
 * Holds the id'd views of activity_lordevio_build and three bindable variables: an action
 * handler, a route line type and a preview flag.
 */
public abstract class ActivityLordevioBuildBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.Button btnBackToEdit;

    @NonNull
    public final android.widget.Button btnConfirm;

    @NonNull
    public final android.widget.Button btnLandingPoint;

    @NonNull
    public final android.widget.Button btnPreviewRoute;

    @NonNull
    public final android.widget.Button btnSave;

    @NonNull
    public final android.widget.FrameLayout flSave;

    @NonNull
    public final android.widget.TextView itemAvgGrade;

    @NonNull
    public final android.widget.TextView itemAvgGradeUnit;

    @NonNull
    public final android.widget.TextView itemDistance;

    @NonNull
    public final android.widget.TextView itemDistanceUnit;

    @NonNull
    public final android.widget.TextView itemElevationGain;

    @NonNull
    public final android.widget.TextView itemElevationGainUnit;

    @NonNull
    public final android.widget.LinearLayout llMapTile;

    @NonNull
    public final android.widget.LinearLayout llPreView;

    @NonNull
    public final android.widget.LinearLayout llQuestion;

    @NonNull
    public final android.widget.LinearLayout llSearchLordeVio;

    @NonNull
    public final android.widget.LinearLayout llShowLine;

    @NonNull
    public final android.widget.FrameLayout mapContainerRoute;

    @NonNull
    public final android.widget.ProgressBar progressSave;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @NonNull
    public final im.xingzhe.view.line.LordeVioAltitudeChartView routeAltitudeChartView;

    @NonNull
    public final android.view.View viewTarget;

    /**
     * Protected so the implementing subclass's setters can store into them; each stays null until
     * its setter runs, and the getters below return it as it is.
     */
    @Nullable
    @Bindable
    protected im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 mActionHandler;
    @Nullable
    @Bindable
    protected Integer mRouteLineType;
    @Nullable
    @Bindable
    protected Boolean mIsPreview;

    /**
     * Receives every id'd view already resolved by the subclass and stores it in a final field, so
     * the references are fixed for the life of the binding; _localFieldCount tells the base class
     * how many observable fields it tracks.
     */
    protected ActivityLordevioBuildBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnBackToEdit
        , android.widget.Button btnConfirm
        , android.widget.Button btnLandingPoint
        , android.widget.Button btnPreviewRoute
        , android.widget.Button btnSave
        , android.widget.FrameLayout flSave
        , android.widget.TextView itemAvgGrade
        , android.widget.TextView itemAvgGradeUnit
        , android.widget.TextView itemDistance
        , android.widget.TextView itemDistanceUnit
        , android.widget.TextView itemElevationGain
        , android.widget.TextView itemElevationGainUnit
        , android.widget.LinearLayout llMapTile
        , android.widget.LinearLayout llPreView
        , android.widget.LinearLayout llQuestion
        , android.widget.LinearLayout llSearchLordeVio
        , android.widget.LinearLayout llShowLine
        , android.widget.FrameLayout mapContainerRoute
        , android.widget.ProgressBar progressSave
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , im.xingzhe.view.line.LordeVioAltitudeChartView routeAltitudeChartView
        , android.view.View viewTarget
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBackToEdit = btnBackToEdit;
        this.btnConfirm = btnConfirm;
        this.btnLandingPoint = btnLandingPoint;
        this.btnPreviewRoute = btnPreviewRoute;
        this.btnSave = btnSave;
        this.flSave = flSave;
        this.itemAvgGrade = itemAvgGrade;
        this.itemAvgGradeUnit = itemAvgGradeUnit;
        this.itemDistance = itemDistance;
        this.itemDistanceUnit = itemDistanceUnit;
        this.itemElevationGain = itemElevationGain;
        this.itemElevationGainUnit = itemElevationGainUnit;
        this.llMapTile = llMapTile;
        this.llPreView = llPreView;
        this.llQuestion = llQuestion;
        this.llSearchLordeVio = llSearchLordeVio;
        this.llShowLine = llShowLine;
        this.mapContainerRoute = mapContainerRoute;
        this.progressSave = progressSave;
        this.recyclerView = recyclerView;
        this.routeAltitudeChartView = routeAltitudeChartView;
        this.viewTarget = viewTarget;
    }

    /**
     * Abstract, so the subclass decides what storing the handler triggers; the parameter is
     * nullable, so a null handler is accepted.
     */
    public abstract void setActionHandler(@Nullable im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 ActionHandler);
    @Nullable
    public im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 getActionHandler() {
        return mActionHandler;
    }

    /**
     * A boxed Integer, so null means no line type has been set, which is distinct from every
     * numeric value.
     */
    public abstract void setRouteLineType(@Nullable Integer RouteLineType);
    @Nullable
    public Integer getRouteLineType() {
        return mRouteLineType;
    }

    /**
     * A boxed Boolean, so null is a third state besides true and false, and a caller that unboxes
     * getIsPreview must check for null first.
     */
    public abstract void setIsPreview(@Nullable Boolean IsPreview);
    @Nullable
    public Boolean getIsPreview() {
        return mIsPreview;
    }

    /**
     * Uses the default binding component; when attachToRoot is true the inflated tree is added to
     * root, and when it is false root still supplies the layout parameters.
     */
    @NonNull
    public static ActivityLordevioBuildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the returned root is detached and gets no parent-generated
     * layout parameters until it is added to a view group.
     */
    @NonNull
    public static ActivityLordevioBuildBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLordevioBuildBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Fixes the layout to activity_lordevio_build with a null root and attachToRoot false,
        // which matches the single-argument overload.
        return ViewDataBinding.<ActivityLordevioBuildBinding>inflateInternal(inflater, R.layout.activity_lordevio_build, null, false, component);
    }

    @Deprecated
    @NonNull
    public static ActivityLordevioBuildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                                        @Nullable Object component) {
        // Every inflate overload ends here, and the layout id is fixed, so the returned object
        // always matches this binding type.
        return ViewDataBinding.<ActivityLordevioBuildBinding>inflateInternal(inflater, R.layout.activity_lordevio_build, root, attachToRoot, component);
    }

    /**
     * The view must be the root of an activity_lordevio_build inflation, because the result is
     * cast to this type.
     */
    public static ActivityLordevioBuildBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLordevioBuildBinding bind(@NonNull View view, @Nullable Object component) {
        // Delegates to the base bind with this layout id and casts the resulting ViewDataBinding
        // to this type.
        return (ActivityLordevioBuildBinding)bind(component, view, R.layout.activity_lordevio_build);
    }
}
