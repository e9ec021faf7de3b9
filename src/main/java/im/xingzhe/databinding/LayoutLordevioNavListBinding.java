/*
 * Abstract binding type for layout_lordevio_nav_list, including a SwipeRevealLayout from the
 * swipereveallayout library. It holds the three bindable values in protected fields and provides
 * their getters, while the concrete class writes the fields through abstract setters. The static
 * inflate and bind overloads all end in inflateInternal or ViewDataBinding.bind with this layout's
 * resource id, using DataBindingUtil.getDefaultComponent() when no component is given.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import im.xingzhe.R;

/**
 * Base binding for layout_lordevio_nav_list. It holds the row's views and three bindable
 * variables, whose setters are left to the concrete class.
 */
public abstract class LayoutLordevioNavListBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.CheckBox checkbox;

    @NonNull
    public final im.xingzhe.util.ui.RadiusImageView imgRb;

    @NonNull
    public final ImageView imgSportType;

    @NonNull
    public final ImageView imgUpdate;

    @NonNull
    public final LinearLayout llRoot;

    @NonNull
    public final LinearLayout llSegment;

    @NonNull
    public final LinearLayout llSportType;

    @NonNull
    public final LinearLayout llUpdate;

    /**
     * The swipeable container of the row, which sits next to tvDelete among the row's views.
     */
    @NonNull
    public final SwipeRevealLayout swipeRevealLayout;

    @NonNull
    public final TextView tvDelete;

    @NonNull
    public final TextView tvDistanceCheckMode;

    /**
     * A public field, so the concrete binding can write text to it in its bind pass.
     */
    @NonNull
    public final TextView tvServerId;

    @NonNull
    public final TextView txtAvgGradeCheckMode;

    @NonNull
    public final TextView txtElevationCheckMode;

    /**
     * Protected, so the concrete setters assign it directly. It stays null until a setter runs.
     */
    @Bindable
    protected Boolean mIsCheckMode;
    /**
     * Holds the entity the row reads its title and server id from. It stays null until it is set.
     */
    @Bindable
    protected im.xingzhe.storage.room.entity.lordevio.LordeVio mLordevio;
    /**
     * Holds the unit string for the row. It stays null until a setter runs.
     */
    @Bindable
    protected String mUnitType;

    /**
     * A subclass must pass its mapped views in this exact parameter order, since several share the
     * same type and a mix-up would not be caught at compile time.
     */
    protected LayoutLordevioNavListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.CheckBox checkbox, im.xingzhe.util.ui.RadiusImageView imgRb, ImageView imgSportType, ImageView imgUpdate,
        LinearLayout llRoot, LinearLayout llSegment, LinearLayout llSportType, LinearLayout llUpdate,
        SwipeRevealLayout swipeRevealLayout, TextView tvDelete, TextView tvDistanceCheckMode, TextView tvServerId,
        TextView txtAvgGradeCheckMode, TextView txtElevationCheckMode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkbox = checkbox;
        this.imgRb = imgRb;
        this.imgSportType = imgSportType;
        this.imgUpdate = imgUpdate;
        this.llRoot = llRoot;
        this.llSegment = llSegment;
        this.llSportType = llSportType;
        this.llUpdate = llUpdate;
        this.swipeRevealLayout = swipeRevealLayout;
        this.tvDelete = tvDelete;
        this.tvDistanceCheckMode = tvDistanceCheckMode;
        this.tvServerId = tvServerId;
        this.txtAvgGradeCheckMode = txtAvgGradeCheckMode;
        this.txtElevationCheckMode = txtElevationCheckMode;
    }

    @NonNull
    public static LayoutLordevioNavListBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated four-argument overload, using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutLordevioNavListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The setter is abstract, and the getter below only reads the field, so any change path has to
     * go through the concrete setter.
     */
    public abstract void setIsCheckMode(@Nullable Boolean IsCheckMode);
    @Nullable
    public Boolean getIsCheckMode() {
        // Returns the last stored value, or null before any set.
        return mIsCheckMode;
    }
    public abstract void setLordevio(@Nullable im.xingzhe.storage.room.entity.lordevio.LordeVio Lordevio);
    @Nullable
    public im.xingzhe.storage.room.entity.lordevio.LordeVio getLordevio() {
        // Returns the stored entity itself, with no copy made here.
        return mLordevio;
    }
    public abstract void setUnitType(@Nullable String UnitType);
    @Nullable
    public String getUnitType() {
        // Returns the last unit string set, or null.
        return mUnitType;
    }

  @Deprecated
  public static LayoutLordevioNavListBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must come from layout_lordevio_nav_list.
    return (LayoutLordevioNavListBinding)bind(component, view, R.layout.layout_lordevio_nav_list);
  }

  public static LayoutLordevioNavListBinding bind(@NonNull View view) {
    // Uses the default component; the view must come from this layout for the cast to succeed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioNavListBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Casts the binding that inflateInternal builds for this layout resource id to this type.
    return (LayoutLordevioNavListBinding)inflateInternal(inflater, R.layout.layout_lordevio_nav_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioNavListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the view comes back detached and its root layout params
    // are not applied.
    return (LayoutLordevioNavListBinding)inflateInternal(inflater, R.layout.layout_lordevio_nav_list, null, false, component);
  }
}
