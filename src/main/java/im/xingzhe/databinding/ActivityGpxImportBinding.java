/*
 * Holds sixteen view references for the activity_gpx_import layout, from a map preview container
 * and several text views to two edit texts, a switch and a save button. It also provides static
 * factories that inflate the layout or bind an already inflated one. No bindable variables are
 * declared, so callers read and write these views directly. The subclass finds the views in the
 * layout and hands them to the constructor.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;

public abstract class ActivityGpxImportBinding extends ViewDataBinding {

    @NonNull
    public final Button btnSave;
    @NonNull
    public final EditText etDesc;
    @NonNull
    public final EditText etTitle;
    @NonNull
    public final ImageView imgType;
    @NonNull
    public final TextView itemAvgGrade;
    @NonNull
    public final TextView itemAvgGradeUnit;
    @NonNull
    public final TextView itemDistance;
    @NonNull
    public final TextView itemDistanceUnit;
    @NonNull
    public final TextView itemElevationGain;
    @NonNull
    public final TextView itemElevationGainUnit;
    @NonNull
    public final ImageView ivLock;
    @NonNull
    public final LinearLayout llPreView;
    @NonNull
    public final LinearLayout llType;
    @NonNull
    public final FrameLayout mapContainerPreview;
    @NonNull
    public final SwitchMaterial publicSwitcher;
    @NonNull
    public final TextView tvType;

    /**
     * The sixteen views are stored in final fields exactly as given, with no later lookup, so each
     * argument's position must match the field it is meant for.
     */
    protected ActivityGpxImportBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnSave, EditText etDesc, EditText etTitle, ImageView imgType, TextView itemAvgGrade, TextView itemAvgGradeUnit, TextView itemDistance, TextView itemDistanceUnit, TextView itemElevationGain, TextView itemElevationGainUnit, ImageView ivLock, LinearLayout llPreView, LinearLayout llType, FrameLayout mapContainerPreview, SwitchMaterial publicSwitcher, TextView tvType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSave = btnSave;
        this.etDesc = etDesc;
        this.etTitle = etTitle;
        this.imgType = imgType;
        this.itemAvgGrade = itemAvgGrade;
        this.itemAvgGradeUnit = itemAvgGradeUnit;
        this.itemDistance = itemDistance;
        this.itemDistanceUnit = itemDistanceUnit;
        this.itemElevationGain = itemElevationGain;
        this.itemElevationGainUnit = itemElevationGainUnit;
        this.ivLock = ivLock;
        this.llPreView = llPreView;
        this.llType = llType;
        this.mapContainerPreview = mapContainerPreview;
        this.publicSwitcher = publicSwitcher;
        this.tvType = tvType;
    }

    /**
     * Uses the default binding component. With attachToRoot true the inflated view is added to
     * root; with false, root only supplies layout parameters.
     */
    @NonNull
    public static ActivityGpxImportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityGpxImportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityGpxImportBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_gpx_import, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and without attaching, so the caller adds getRoot() to a hierarchy
     * itself.
     */
    @NonNull
    public static ActivityGpxImportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityGpxImportBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityGpxImportBinding)ViewDataBinding.inflateInternal(inflater, im.xingzhe.R.layout.activity_gpx_import, null, false, bindingComponent);
    }
    /**
     * The view should be the root of an inflated activity_gpx_import layout so that the returned
     * binding matches its views.
     */
    public static ActivityGpxImportBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityGpxImportBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityGpxImportBinding)bind(bindingComponent, view, im.xingzhe.R.layout.activity_gpx_import);
    }
}
