/*
 * Abstract binding for layout_lordevio_nearby_item_vertical. It holds the row's views as public
 * final fields and the two bindable variables, lordevio and unitType. The inflate overloads all
 * end in ViewDataBinding.inflateInternal with this layout id, using DataBindingUtil's default
 * component unless one is given. The bind overloads attach a binding to a view that is already
 * inflated. The subclass supplies the setters and writes the variables into the views.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.ui.RadiusImageView;

public abstract class LayoutLordevioNearbyItemVerticalBinding extends ViewDataBinding {
    /**
     * Each view field is final and is handed in by the subclass constructor, so it stays fixed for
     * the life of the binding.
     */
    @NonNull
    public final ImageView imgCollect;
    @NonNull
    public final RadiusImageView imgRb;
    @NonNull
    public final ImageView imgSportType;
    @NonNull
    public final LinearLayout llLike;
    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    public final LinearLayout llSegment;
    @NonNull
    public final LinearLayout llSportType;
    @NonNull
    public final TextView txtAvgGrade;
    @NonNull
    public final TextView txtCollectNum;
    @NonNull
    public final TextView txtDistance;
    @NonNull
    public final TextView txtElevation;
    /**
     * Set these through setLordevio and setUnitType. Writing the fields directly skips the dirty
     * bit and the rebind.
     */
    @Bindable
    protected LordeVio mLordevio;
    @Bindable
    protected String mUnitType;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; the shown subclass
     * passes 0.
     */
    protected LayoutLordevioNearbyItemVerticalBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView imgCollect, RadiusImageView imgRb, ImageView imgSportType,
        LinearLayout llLike, LinearLayout llRoot, LinearLayout llSegment,
        LinearLayout llSportType, TextView txtAvgGrade, TextView txtCollectNum,
        TextView txtDistance, TextView txtElevation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgCollect = imgCollect;
        this.imgRb = imgRb;
        this.imgSportType = imgSportType;
        this.llLike = llLike;
        this.llRoot = llRoot;
        this.llSegment = llSegment;
        this.llSportType = llSportType;
        this.txtAvgGrade = txtAvgGrade;
        this.txtCollectNum = txtCollectNum;
        this.txtDistance = txtDistance;
        this.txtElevation = txtElevation;
    }

    /**
     * The implementation stores the value, marks it dirty and requests a rebind. The views change
     * on the next binding pass, not during this call.
     */
    public abstract void setLordevio(@Nullable LordeVio lordevio);

    /**
     * A null unitType is accepted and forwarded to the unit adapters on the next pass.
     */
    public abstract void setUnitType(@Nullable String unitType);

    /**
     * Returns the last value given to setLordevio, or null before any call.
     */
    @Nullable
    public LordeVio getLordevio() {
        return mLordevio;
    }

    @Nullable
    public String getUnitType() {
        return mUnitType;
    }

    @NonNull
    public static LayoutLordevioNearbyItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutLordevioNearbyItemVerticalBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutLordevioNearbyItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null root and false, which matches the single-argument inflate.
        return ViewDataBinding.<LayoutLordevioNearbyItemVerticalBinding>inflateInternal(
            inflater, R.layout.layout_lordevio_nearby_item_vertical, null, false, component);
    }

    @Deprecated
    @NonNull
    public static LayoutLordevioNearbyItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates layout_lordevio_nearby_item_vertical into root. When attachToRoot is false,
        // root only supplies layout params.
        return ViewDataBinding.<LayoutLordevioNearbyItemVerticalBinding>inflateInternal(
            inflater, R.layout.layout_lordevio_nearby_item_vertical, root, attachToRoot, component);
    }

    /**
     * The view must have been inflated from layout_lordevio_nearby_item_vertical, because the
     * result is cast to this type.
     */
    public static LayoutLordevioNearbyItemVerticalBinding bind(@NonNull View view) {
        // Uses the default component, the same as the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutLordevioNearbyItemVerticalBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The layout id selects which binding class is created for the view before the cast.
        return (LayoutLordevioNearbyItemVerticalBinding)bind(component, view, R.layout.layout_lordevio_nearby_item_vertical);
    }
}
