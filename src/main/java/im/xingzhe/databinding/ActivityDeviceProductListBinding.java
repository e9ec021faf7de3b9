/*
 * Declares the typed holder for the device product list screen: an advertisement banner, a root
 * LinearLayout, and five titled lists held as pairs of TextView and MaxRecyclerView. The static
 * factories either inflate R.layout.activity_device_product_list or bind an existing view of it.
 * The concrete subclass fills the final fields through the protected constructor.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.dynamicad.DynamicAdvertisementBannerView;
import im.xingzhe.util.ui.MaxRecyclerView;

/**
 * The view fields are public and final, so callers can read them directly but cannot reassign
 * them.
 */
public abstract class ActivityDeviceProductListBinding extends ViewDataBinding {

    // views
    @NonNull
    public final DynamicAdvertisementBannerView imgXossBrandBannerAd;
    @NonNull
    public final LinearLayout mainLayout;
    @NonNull
    public final MaxRecyclerView rvBike;
    @NonNull
    public final MaxRecyclerView rvSelriRel;
    @NonNull
    public final MaxRecyclerView rvGlass;
    @NonNull
    public final MaxRecyclerView rvLight;
    @NonNull
    public final MaxRecyclerView rvSensor;
    @NonNull
    public final TextView txtBikeTitle;
    @NonNull
    public final TextView txtComputerTitle;
    @NonNull
    public final TextView txtGlassTitle;
    @NonNull
    public final TextView txtLightTitle;
    @NonNull
    public final TextView txtSensorTitle;
    /**
     * The arguments arrive in field order, which differs from the slot order in the subclass.
     * Several arguments share the type MaxRecyclerView, so a swapped pair would compile and put
     * the wrong list in a field.
     */
    protected ActivityDeviceProductListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , DynamicAdvertisementBannerView imgXossBrandBannerAd, LinearLayout mainLayout
        , MaxRecyclerView rvBike, MaxRecyclerView rvSelriRel, MaxRecyclerView rvGlass
        , MaxRecyclerView rvLight, MaxRecyclerView rvSensor, TextView txtBikeTitle
        , TextView txtComputerTitle, TextView txtGlassTitle, TextView txtLightTitle
        , TextView txtSensorTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgXossBrandBannerAd = imgXossBrandBannerAd;
        this.mainLayout = mainLayout;
        this.rvBike = rvBike;
        this.rvSelriRel = rvSelriRel;
        this.rvGlass = rvGlass;
        this.rvLight = rvLight;
        this.rvSensor = rvSensor;
        this.txtBikeTitle = txtBikeTitle;
        this.txtComputerTitle = txtComputerTitle;
        this.txtGlassTitle = txtGlassTitle;
        this.txtLightTitle = txtLightTitle;
        this.txtSensorTitle = txtSensorTitle;
    }
    @NonNull
    public static ActivityDeviceProductListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument overload with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDeviceProductListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityDeviceProductListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot decides whether the inflated view is added to root; when root is given, it
        // also supplies the layout params.
        return (ActivityDeviceProductListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_device_product_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    @Deprecated
    public static ActivityDeviceProductListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller decides where the view
        // goes.
        return (ActivityDeviceProductListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_device_product_list, null, false, bindingComponent);
    }
    public static ActivityDeviceProductListBinding bind(@NonNull View view) {
        // Binds a view already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityDeviceProductListBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Passes the layout id so the library can pick the binding class for that layout; the
        // result is cast to this type.
        return (ActivityDeviceProductListBinding)bind(bindingComponent, view, R.layout.activity_device_product_list);
    }
}
