/*
 * Abstract binding for layout_lordevio_search_item_vertical. It exposes the row's thirteen views
 * as public final fields, along with the bindable lordevio and unitType. Unlike the nearby item,
 * it also exposes txtServerId and txtTitle. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id, and the bind overloads cast the result of
 * binding an existing view.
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

public abstract class LayoutLordevioSearchItemVerticalBinding extends ViewDataBinding {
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
     * The subclass writes the "#"-prefixed server id into txtServerId. txtTitle is exposed but no
     * binding pass sets its text.
     */
    @NonNull
    public final TextView txtServerId;
    @NonNull
    public final TextView txtTitle;
    /**
     * Change this through setLordevio, because that setter marks the dirty bit and schedules a
     * rebind. Assigning the field alone leaves the views unchanged.
     */
    @Bindable
    protected LordeVio mLordevio;
    /**
     * A null value is passed on to the unit adapters unchanged.
     */
    @Bindable
    protected String mUnitType;

    /**
     * The subclass passes 0 for _localFieldCount, so no observable fields are tracked.
     */
    protected LayoutLordevioSearchItemVerticalBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView imgCollect, RadiusImageView imgRb, ImageView imgSportType,
        LinearLayout llLike, LinearLayout llRoot, LinearLayout llSegment,
        LinearLayout llSportType, TextView txtAvgGrade, TextView txtCollectNum,
        TextView txtDistance, TextView txtElevation, TextView txtServerId, TextView txtTitle) {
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
        this.txtServerId = txtServerId;
        this.txtTitle = txtTitle;
    }

    /**
     * The implementation records the value and requests a rebind. The views update on the next
     * binding pass, not during this call.
     */
    public abstract void setLordevio(@Nullable LordeVio lordevio);

    public abstract void setUnitType(@Nullable String unitType);

    /**
     * Returns the last value given to setLordevio, or null before any call.
     */
    @Nullable
    public LordeVio getLordevio() {
        return mLordevio;
    }

    /**
     * Returns the last value given to setUnitType, or null before any call.
     */
    @Nullable
    public String getUnitType() {
        return mUnitType;
    }

    @NonNull
    public static LayoutLordevioSearchItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutLordevioSearchItemVerticalBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutLordevioSearchItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null root and false, which matches the single-argument inflate.
        return ViewDataBinding.<LayoutLordevioSearchItemVerticalBinding>inflateInternal(
            inflater, R.layout.layout_lordevio_search_item_vertical, null, false, component);
    }

    @Deprecated
    @NonNull
    public static LayoutLordevioSearchItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates layout_lordevio_search_item_vertical. When attachToRoot is false, root only
        // supplies layout params.
        return ViewDataBinding.<LayoutLordevioSearchItemVerticalBinding>inflateInternal(
            inflater, R.layout.layout_lordevio_search_item_vertical, root, attachToRoot, component);
    }

    /**
     * The view must come from layout_lordevio_search_item_vertical, because the result is cast to
     * this type.
     */
    public static LayoutLordevioSearchItemVerticalBinding bind(@NonNull View view) {
        // Uses the default component, the same as the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutLordevioSearchItemVerticalBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The layout id selects which binding class is created for the view before the cast.
        return (LayoutLordevioSearchItemVerticalBinding)bind(component, view, R.layout.layout_lordevio_search_item_vertical);
    }
}
