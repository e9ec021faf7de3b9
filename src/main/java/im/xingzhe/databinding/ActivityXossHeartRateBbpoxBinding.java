/*
 * Declares the binding for the activity_xoss_heart_rate_bbpox layout. It holds seven public views,
 * fixed at construction, and three @Bindable values: the measurement state, the last measurement
 * and that measurement's time. The getters return the stored fields directly, while the setters
 * are abstract and left to a subclass. Static inflate and bind factories supply the default
 * component when none is given and hand the layout id to ViewDataBinding to create the object.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

abstract public class ActivityXossHeartRateBbpoxBinding extends ViewDataBinding {
    // Bindable
    @Bindable
    protected Integer mMeasurementState;
    /**
     * The fields are protected so a subclass setter can write them, and the getters below read
     * them without any locking.
     */
    @Bindable
    protected String mLastMeasurement;
    @Bindable
    protected String mLastMeasurementTime;
    @NonNull
    public final android.widget.Button btnRemeasure;
    @NonNull
    public final android.widget.ImageView imgInfo;
    @NonNull
    public final android.widget.TextView txtLastMeasureOx;
    @NonNull
    public final android.widget.TextView txtLastMeasureTime;
    @NonNull
    public final android.widget.TextView txtOxValue;
    @NonNull
    public final android.widget.TextView txtRetry;
    @NonNull
    public final me.itangqi.waveloadingview.WaveLoadingView waveLoadingView;

    protected ActivityXossHeartRateBbpoxBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnRemeasure, android.widget.ImageView imgInfo, android.widget.TextView txtLastMeasureOx, android.widget.TextView txtLastMeasureTime, android.widget.TextView txtOxValue, android.widget.TextView txtRetry, me.itangqi.waveloadingview.WaveLoadingView waveLoadingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRemeasure = btnRemeasure;
        this.imgInfo = imgInfo;
        this.txtLastMeasureOx = txtLastMeasureOx;
        this.txtLastMeasureTime = txtLastMeasureTime;
        this.txtOxValue = txtOxValue;
        this.txtRetry = txtRetry;
        this.waveLoadingView = waveLoadingView;
    }
    /**
     * Abstract, so a subclass decides how storing the value updates the views; getLastMeasurement
     * returns whatever value was last stored in the field.
     */
    public abstract void setLastMeasurement(@Nullable String LastMeasurement);
    @Nullable
    public String getLastMeasurement() {
        return mLastMeasurement;
    }
    public abstract void setLastMeasurementTime(@Nullable String LastMeasurementTime);
    @Nullable
    public String getLastMeasurementTime() {
        return mLastMeasurementTime;
    }
    /**
     * The state is a boxed Integer, so null is a possible value, distinct from every number.
     */
    public abstract void setMeasurementState(@Nullable Integer MeasurementState);
    @Nullable
    public Integer getMeasurementState() {
        return mMeasurementState;
    }
    @NonNull
    public static ActivityXossHeartRateBbpoxBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityXossHeartRateBbpoxBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The result is cast to this type; the layout id ties it to
        // activity_xoss_heart_rate_bbpox.
        return (ActivityXossHeartRateBbpoxBinding) ViewDataBinding.inflateInternal(inflater, im.xingzhe.R.layout.activity_xoss_heart_rate_bbpox, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityXossHeartRateBbpoxBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityXossHeartRateBbpoxBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // The parent is null and attach is false, so the caller must place the root view itself.
        return (ActivityXossHeartRateBbpoxBinding) ViewDataBinding.inflateInternal(inflater, im.xingzhe.R.layout.activity_xoss_heart_rate_bbpox, null, false, component);
    }
    public static ActivityXossHeartRateBbpoxBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityXossHeartRateBbpoxBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Works on views already inflated from this layout, found through its resource id.
        return (ActivityXossHeartRateBbpoxBinding) ViewDataBinding.bind(component, view, im.xingzhe.R.layout.activity_xoss_heart_rate_bbpox);
    }
}
