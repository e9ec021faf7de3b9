/*
 * Binds view attributes declared with @BindingAdapter to static methods that turn device, unit,
 * time and connection values into text, images, visibility and animation on Android views. Most
 * adapters either map an integer code or enum to a drawable or string resource, or format a number
 * through BigDecimal, DecimalFormat and the unit classes before setting it as text. Public helpers
 * such as getDeviceNameResource, getDeviceStateString and getValueDiv10 are called by the adapters
 * here and can also be called from outside. Three pieces of state are shared across calls. The dfs
 * symbols object forces a '.' decimal separator, decimalFormat is handed to every KilometerMile,
 * and pendingShowTasks keeps at most one delayed show per view so that setBtnVisibleDelay can
 * cancel it.
 */
package im.xingzhe.databinding;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.light.LightDeviceState;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.databinding.unit.CentimeterInch;
import im.xingzhe.databinding.unit.KilogramPound;
import im.xingzhe.databinding.unit.KilometerMile;
import im.xingzhe.databinding.unit.KmhMph;
import im.xingzhe.databinding.unit.MeterFeet;
import im.xingzhe.databinding.unit.UnitStrings;
import im.xingzhe.databinding.unit.UnitValue;
import im.xingzhe.databinding.utils.ClickableHtmlHelper;
import im.xingzhe.databinding.utils.DateFormatUtils;
import im.xingzhe.databinding.utils.FGSettingsConstants;
import im.xingzhe.databinding.utils.FileSizeFormatter;
import im.xingzhe.databinding.utils.NumberFormatUtils;
import im.xingzhe.databinding.utils.SGSettingsConstants;
import im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.devicelist.tool.XossModelUtil;
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;
import im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocation;
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.entity.SprintDecimal;
import im.xingzhe.util.ActivityPromptHelper;
import im.xingzhe.util.ui.ImageTextView;
import im.xingzhe.util.DensityUtils;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * All members are static. Data binding matches each adapter by the attribute names in its
 * annotation and by the view type of its first parameter. That is how the two "remain"/"total"
 * adapters, one for TextView and one for ProgressBar, coexist.
 */
public class BindingAdapters {
    /**
     * The symbols start from the default locale, and only the decimal separator is then forced to
     * '.'. Formats that use them therefore produce strings that Float.parseFloat and
     * Double.parseDouble accept in any locale, e.g. "0.75" rather than "0,75". The field is public
     * and mutable, so a later change reaches every format built from it afterwards.
     */
    public static DecimalFormatSymbols dfs =  new DecimalFormatSymbols();
    static {
        // The static block runs once at class load, before any adapter can read dfs.
        dfs.setDecimalSeparator('.');
    }

    /**
     * This integer-only pattern "0" uses default-locale symbols. This single instance is passed to
     * every KilometerMile created by the distance adapters.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0");

    /**
     * Maps a view to its posted show task that has not yet run. Weak keys let a discarded view be
     * garbage collected even if its entry was never removed. The map is not synchronized, so calls
     * must stay on the thread that touches the views.
     */
    private static final Map<View, Runnable> pendingShowTasks = new WeakHashMap<>();

    /**
     * Loads any supported source into the ImageView with Glide; all three attributes are optional.
     * Placeholder and error each accept a Drawable or an Integer drawable resource id. Any other
     * type, or an absent attribute, leaves that option unset.
     */
    @BindingAdapter(value = {"srcUrl", "placeholderImage", "errorImage"}, requireAll = false)
    public static void loadImageWithGlide(final ImageView imageView,
                                          final Object src,
                                          final Object placeholder,
                                          final Object error) {

        // A fresh options object per call collects only the placeholder and error settings found
        // below.
        RequestOptions options = new RequestOptions();
        if (placeholder instanceof Drawable) {
            options.placeholder((Drawable) placeholder);
        }
        if (placeholder instanceof Integer) {
            options.placeholder((Integer) placeholder);
        }
        if (error instanceof Drawable) {
            options.error((Drawable) error);
        }
        if (error instanceof Integer) {
            options.error((Integer) error);
        }

        // The request manager comes from the application context, so the load follows the
        // application lifecycle rather than that of the hosting screen. The options are supplied
        // as the manager's default request options, not applied to the builder.
        RequestManager requestManager =
            Glide.with(App.getContext()).
            applyDefaultRequestOptions(options);

        RequestBuilder requestBuilder;

        // Each branch casts so that Glide's typed load overload is chosen for the runtime type.
        // For example, a String goes to load(String) as a URL or path, and an Integer goes to
        // load(Integer) as a resource id.
        if (src instanceof String) {
            requestBuilder = requestManager.load((String) src);
        } else if (src instanceof Uri) {
            requestBuilder = requestManager.load((Uri) src);
        } else if (src instanceof Drawable) {
            requestBuilder = requestManager.load((Drawable) src);
        } else if (src instanceof Bitmap) {
            requestBuilder = requestManager.load((Bitmap) src);
        } else if (src instanceof Integer) {
            requestBuilder = requestManager.load((Integer) src);
        } else if (src instanceof File) {
            requestBuilder = requestManager.load((File) src);
        } else if (src instanceof Byte[]) {
            requestBuilder = requestManager.load((Byte[]) src);
        } else {
            // Any other type, null included, falls through to load(Object), leaving Glide to
            // resolve the model.
            requestBuilder = requestManager.load(src);
        }

        // into() starts the request and replaces any earlier request on this ImageView, which
        // matters when list rows are rebound.
        requestBuilder.into(imageView);

    }

    /**
     * A null binding leaves the current enabled state untouched instead of forcing it to false.
     */
    @BindingAdapter(value = {"enable"}, requireAll = false)
    public static void setEnable(View view, @Nullable Boolean enable) {
        // Unboxing is done only after the null check, because unboxing a null Boolean would throw.
        if (enable != null) {
            view.setEnabled(enable);
        }
    }

    /**
     * setColorFilter(int) tints with PorterDuff SRC_ATOP, so every opaque pixel of the drawable
     * takes the given color.
     */
    @BindingAdapter("tint")
    public static void setColorTint(ImageView view, @ColorInt int color) {
        view.setColorFilter(color);
    }

    /**
     * Replaces android:background for TextViews bound with a drawable resource id; an id of 0
     * removes the background.
     */
    @BindingAdapter("android:background")
    public static void setBackgroundResource(TextView textView, @DrawableRes int resId) {
        textView.setBackgroundResource(resId);
    }

    /**
     * Sets the text from a string resource id.
     */
    @BindingAdapter("textRes")
    public static void setImageResource(TextView view, @StringRes int resid) {
        // Zero is treated as no text, because setText(0) would fail the resource lookup with
        // Resources.NotFoundException.
        if (resid == 0) {
            view.setText("");
        } else {
            view.setText(resid);
        }
    }


    /**
     * Writes used and total amounts into the st_memory_usage_mb format string, both divided by
     * 1024 from the bound units. Example: remain 1024 and total 4096 give used 3.0 and total 4.0.
     */
    @BindingAdapter({"remain", "total"})
    public static void setStorageMemory(TextView view, long remain, long totalCount) {
        // The float cast keeps tt / 1024 from being long division, which would drop the fraction;
        // 1536 would give 1 instead of 1.5.
        float tt = (float) totalCount;
        view.setText(view.getContext().getString(R.string.st_memory_usage_mb, (totalCount - remain) / 1024.0f, tt / 1024));
    }


    /**
     * Animates a ProgressBar to the used share of storage. The TextView adapter with the same
     * attributes is separated from this one by view type.
     */
    @BindingAdapter({"remain", "total"})
    public static void setMemoryUsageProgress(ProgressBar progress, long remain, long totalCount) {
        // A total of zero or less would divide by zero, so the bar simply resets to 0 without
        // animating.
        if (totalCount > 0) {
            double per = (double) (totalCount - remain);
            double total = (double) totalCount;
            // The ratio is rounded to two places through a dfs-based format, so parseFloat sees a
            // '.' separator. Example: total 200 and remain 50 give 150 / 200 = 0.75, formatted as
            // "0.75" and parsed back to 0.75f.
            float noOffset = Float.parseFloat(new DecimalFormat("0.00", dfs).format(per / total));
            // Scaling by 100 puts progress on a 0–100 scale, so 0.75 becomes 75.
            int finaleProcess = (int) (noOffset * 100);
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progress, "progress", finaleProcess);
            // The duration grows with the share: 0.75 gives 750 ms.
            long time = (long) (1000 * noOffset);
            // Small shares get a 300 ms floor; a share of 0.10 would give 100 ms and is raised to
            // 300.
            if (time < 300) {
                time = 300;
            }
            objectAnimator.setDuration(time).start();
        } else {
            progress.setProgress(0);
        }
    }


    /**
     * Shows an auto-sleep delay as minutes or seconds. It shows the close string when auto sleep
     * is off or null, when seconds is null, or when the delay is zero or negative.
     */
    @BindingAdapter({"friendlySeconds", "autoSleep"})
    public static void friendlySeconds(TextView textView, @Nullable Integer seconds, @Nullable Boolean autoSleep) {
        // Comparing against null first avoids unboxing a null Boolean.
        if (autoSleep != null && autoSleep) {
            if (seconds != null) {
                if (seconds > 0) {
                    // Sixty seconds or more shows whole minutes, capped at 60. For example, 125 s
                    // gives 2, and 7200 s gives 120, which is shown as 60.
                    if (seconds >= 60) {
                        int minutes = seconds / 60;
                        // Integer division drops the leftover seconds, so 119 s shows as 1 minute.
                        textView.setText(Math.min(60, minutes) + "分钟");
                    } else {
                        textView.setText(Math.min(60, seconds) + "秒");
                    }
                } else {
                            textView.setText(R.string.close);
                }
            } else {
                textView.setText(R.string.close);
            }
        } else {
            textView.setText(R.string.close);
        }
    }

    /**
     * Null counts as unsupported and hides the view with GONE, which also frees its layout space.
     */
    @BindingAdapter(value = {"isSupport"})
    public static void bindIsSupport(View view, Boolean isSupport) {
        if (isSupport == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies the same null-as-hidden rule as bindIsSupport under the generic visibility
     * attribute.
     */
    @BindingAdapter(value = {"visibility"})
    public static void visibility(View view, Boolean isSupport) {
        if (isSupport == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Picks a device icon from the type code, refined by model for several types and by the name
     * string for type 19. Types without a case keep ic_device_logo.
     */
    @BindingAdapter(value = {"deviceIcon", "model", "name"}, requireAll = false)
    public static void setDeviceIcon(ImageView icon, int deviceType, @Nullable String model, @Nullable String name) {
        // This default stays for any type without a case and for models that the serial lookups do
        // not recognise.
        int resId = R.drawable.ic_device_logo;
        switch (deviceType) {
            // A null or empty model takes the ic_xoss_g2_n6 fallback below, while a non-empty
            // model goes through XossGSerial.
            case 17:
                if (model != null && !model.isEmpty()) {
                    XossModelUtil.XossGSerial xossGSerial = XossModelUtil.XossGSerial.Companion.from(model);
                    // An unrecognised model makes from() return null. This break leaves the outer
                    // switch with the default logo still set.
                    if (xossGSerial == null) {
                        break;
                    }
                    // Enum constants not listed in this inner switch also keep the default logo.
                    switch (xossGSerial) {
                        case N1:
                            resId = R.drawable.ic_xingzhe_n1_g;
                            break;
                        case N2:
                            resId = R.drawable.ic_xingzhe_n2_g_plus;
                            break;
                        case N3:
                            resId = R.drawable.ic_xoss_n3_g_plus;
                            break;
                        case N4:
                            resId = R.drawable.ic_xoss_n4_g;
                            break;
                        case N5:
                            resId = R.drawable.ic_xoss_g2_n5;
                            break;
                        case N6:
                            resId = R.drawable.ic_xoss_g2_n6;
                            break;
                        case N7:
                            resId = R.drawable.ic_xoss_g2_n7;
                            break;
                        case N8:
                            resId = R.drawable.ic_xoss_g2_n8;
                            break;
                        case N11:
                            resId = R.drawable.ic_device_g3;
                            break;
                        case N12:
                            resId = R.drawable.ic_device_g3_plus;
                            break;
                        case N13:
                            resId = R.drawable.ic_device_g3;
                            break;
                        case N14:
                            resId = R.drawable.ic_device_g3_plus;
                            break;
                    }

                } else {
                    // 没有获取到 model,大部分使用 N6
                    resId = R.drawable.ic_xoss_g2_n6;
                }
                break;

            case 5:
                resId = R.drawable.ic_xoss_x1;

                break;
            case 19:
                // Name matching lowercases the name first. A name that contains neither substring
                // keeps the default logo, while a null or empty name gets ic_vortex.
                if (name != null && !name.isEmpty()) {
                    // "xoss_arena" is tested first, so a name that contains both substrings gets
                    // ic_device_v2.
                    if (name.toLowerCase(Locale.ROOT).contains("xoss_arena")) { // XOSS_ARENA-00177
                        resId = R.drawable.ic_device_v2;
                    } else if (name.toLowerCase().contains("xoss_v")) {
                        resId = R.drawable.ic_vortex;
                    }
                } else {
                    // 没有获取到 name，使用 V1 图标。
                    resId = R.drawable.ic_vortex;
                }
                break;

            case 6:
                resId = R.drawable.ic_qi;

                break;
            case 9:
                resId = R.drawable.ic_sprint_home_logo;
                break;
            case 2:
                resId = R.drawable.ic_smart_cadence;

                break;
            case 3:
            case 16:
            case 30:
            case 34:
                resId = R.drawable.ic_sensor_logo_heart_rate;
                break;
            case 36:
                resId = R.drawable.ic_light_on;

                break;
            case 33:
                resId = R.drawable.ic_rock_bros_r1;

                break;
            case 18:
                resId = R.drawable.ic_smart_radar_small;

                break;
            case 31:
                resId = R.drawable.ic_cbl1600x;

                break;
            case 29:
                resId = R.drawable.ic_cycle_plus;

                break;
            case 26:
                resId = R.drawable.ic_home_cycle_plus_m2;

                break;
            case 27:
                resId = R.drawable.ic_cl_600;
                break;
            case 28:
                // Null and empty models share the fallback below. A recognised A1 or A3 model gets
                // the same icon as having no model at all, and A2 gets ic_nav_plus.
                if (model != null && !model.isEmpty()) {
                    XossModelUtil.XossNAVSerial xossNAVSerial = XossModelUtil.XossNAVSerial.Companion.from(model);
                    if (xossNAVSerial == null) {
                        break;
                    }
                    switch (xossNAVSerial) {
                        case A1:
                        case A3:
                            resId = R.drawable.ic_xoss_nav_logo_connected;
                            break;
                        case A2:
                            resId = R.drawable.ic_nav_plus;
                            break;
                    }
                } else {
                    resId = R.drawable.ic_xoss_nav_logo_connected;
                }
                break;

            case 32:
                // Follows the same null-or-empty fallback and unrecognised-model rule as type 28,
                // with N9 and N15 as the recognised models.
                if (model != null && !model.isEmpty()) {
                    XossModelUtil.XlabSerial xlabSerial = XossModelUtil.XlabSerial.Companion.from(model);
                    if (xlabSerial == null) {
                        break;
                    }
                    switch (xlabSerial) {
                        case N9:
                            resId = R.drawable.ic_xoss_x_lab;
                            break;
                        case N15:
                            resId = R.drawable.ic_xoss_xds;
                            break;
                    }
                } else {
                    resId = R.drawable.ic_xoss_x_lab;
                }
                break;
            case 35:
                resId = R.drawable.ic_nebula_small_logo;

                break;
            case 37:
                resId = R.drawable.ic_device_xlens;

                break;
            case 39:
                resId = R.drawable.ic_device_batch_road_large;
                break;
            case 38:
                resId = R.drawable.ic_device_batch_r1_large;

                break;

            case 40:
                // Follows the same pattern again: TX700 and TX850 are recognised, and a null or
                // empty model falls back to the TX850 icon.
                if (model != null && !model.isEmpty()) {
                    XossModelUtil.CyzodaSerial cyzodaSerial = XossModelUtil.CyzodaSerial.Companion.from(model);
                    if (cyzodaSerial == null) {
                        break;
                    }
                    switch (cyzodaSerial) {
                        case TX700:
                            resId = R.drawable.ic_device_tx700;
                            break;
                        case TX850:
                            resId = R.drawable.ic_device_tx850;
                            break;
                    }
                } else {
                    resId = R.drawable.ic_device_tx850;
                }
                break;
        }
        // Every path, unmatched types included, ends by setting a resource, so a rebound view
        // never keeps the icon of a previous device.
        icon.setImageResource(resId);
    }

    /**
     * Uses the same mapping as the four-argument overload, except for type 19. Here type 19 is
     * resolved from the model through XossVortexSerial instead of from the name.
     */
    @BindingAdapter(value = {"deviceIcon", "model"}, requireAll = false)
    public static void setDeviceIcon(ImageView icon, int deviceType, @Nullable String model) {
        int resId = R.drawable.ic_device_logo;
        switch (deviceType) {
            case 17:
                if (model != null && !model.isEmpty()) {
                    XossModelUtil.XossGSerial xossGSerial = XossModelUtil.XossGSerial.Companion.from(model);
                    if (xossGSerial == null) {
                        break;
                    }
                    switch (xossGSerial) {
                        case N1:
                            resId = R.drawable.ic_xingzhe_n1_g;
                            break;
                        case N2:
                            resId = R.drawable.ic_xingzhe_n2_g_plus;
                            break;
                        case N3:
                            resId = R.drawable.ic_xoss_n3_g_plus;
                            break;
                        case N4:
                            resId = R.drawable.ic_xoss_n4_g;
                            break;
                        case N5:
                            resId = R.drawable.ic_xoss_g2_n5;
                            break;
                        case N6:
                            resId = R.drawable.ic_xoss_g2_n6;
                            break;
                        case N7:
                            resId = R.drawable.ic_xoss_g2_n7;
                            break;
                        case N8:
                            resId = R.drawable.ic_xoss_g2_n8;
                            break;
                        case N11:
                            resId = R.drawable.ic_device_g3;
                            break;
                        case N12:
                            resId = R.drawable.ic_device_g3_plus;
                            break;
                        case N13:
                            resId = R.drawable.ic_device_g3;
                            break;
                        case N14:
                            resId = R.drawable.ic_device_g3_plus;
                            break;
                    }

                } else {
                    // 没有获取到 model,大部分使用 N6
                    resId = R.drawable.ic_xoss_g2_n6;
                }
                break;

            case 5:
                resId = R.drawable.ic_xoss_x1;
                break;
            case 19:
                // A null or empty model falls back to ic_vortex. A model that from() does not
                // recognise keeps the default logo.
                if (model != null && !model.isEmpty()) {
                    XossModelUtil.XossVortexSerial vortexSerial = XossModelUtil.XossVortexSerial.Companion.from(model);
                    if (vortexSerial == null) {
                        break;
                    }
                    switch (vortexSerial) {
                        case V1:
                            resId = R.drawable.ic_vortex;
                            break;
                        case V2:
                            resId = R.drawable.ic_device_v2;
                            break;
                    }
                } else {
                    resId = R.drawable.ic_vortex;
                }
                break;
            case 6:
                resId = R.drawable.ic_qi;
                break;
            case 9:
                resId = R.drawable.ic_sprint_home_logo;
                break;
            case 2:
                resId = R.drawable.ic_smart_cadence;
                break;
            case 3:
            case 16:
            case 30:
            case 34:
                resId = R.drawable.ic_sensor_logo_heart_rate;
                break;
            case 36:
                resId = R.drawable.ic_light_on;
                break;
            case 33:
                resId = R.drawable.ic_rock_bros_r1;
                break;
            case 18:
                resId = R.drawable.ic_smart_radar_small;
                break;
            case 31:
                resId = R.drawable.ic_cbl1600x;
                break;
            case 29:
                resId = R.drawable.ic_cycle_plus;
                break;
            case 26:
                resId = R.drawable.ic_home_cycle_plus_m2;
                break;
            case 27:
                resId = R.drawable.ic_cl_600;
                break;
            case 28:
                if (model != null && !model.isEmpty()) {
                    XossModelUtil.XossNAVSerial xossNAVSerial = XossModelUtil.XossNAVSerial.Companion.from(model);
                    if (xossNAVSerial == null) {
                        break;
                    }
                    switch (xossNAVSerial) {
                        case A1:
                        case A3:
                            resId = R.drawable.ic_xoss_nav_logo_connected;
                            break;
                        case A2:
                            resId = R.drawable.ic_nav_plus;
                            break;
                    }
                } else {
                    resId = R.drawable.ic_xoss_nav_logo_connected;
                }
                break;
            case 32:
                if (model != null && !model.isEmpty()) {
                    XossModelUtil.XlabSerial xlabSerial = XossModelUtil.XlabSerial.Companion.from(model);
                    if (xlabSerial == null) {
                        break;
                    }
                    switch (xlabSerial) {
                        case N9:
                            resId = R.drawable.ic_xoss_x_lab;
                            break;
                        case N15:
                            resId = R.drawable.ic_xoss_xds;
                            break;
                    }
                } else {
                    resId = R.drawable.ic_xoss_x_lab;
                }
                break;
            case 35:
                resId = R.drawable.ic_nebula_small_logo;
                break;
            case 37:
                resId = R.drawable.ic_device_xlens;
                break;
            case 39:
                resId = R.drawable.ic_device_batch_road_large;
                break;
            case 38:
                resId = R.drawable.ic_device_batch_r1_large;
                break;
            case 40:
                if (model != null && !model.isEmpty()) {
                    XossModelUtil.CyzodaSerial cyzodaSerial = XossModelUtil.CyzodaSerial.Companion.from(model);
                    if (cyzodaSerial == null) {
                        break;
                    }
                    switch (cyzodaSerial) {
                        case TX700:
                            resId = R.drawable.ic_device_tx700;
                            break;
                        case TX850:
                            resId = R.drawable.ic_device_tx850;
                            break;
                    }
                } else {
                    resId = R.drawable.ic_device_tx850;
                }
                break;
        }
        icon.setImageResource(resId);
    }

    /**
     * Shows the string resource from getDeviceNameResource; unlisted types show that method's
     * default name.
     */
    @BindingAdapter("deviceOfficialName")
    public static void setWithDeviceName(TextView txtRes, int deviceType) {
        int resId = getDeviceNameResource(deviceType);
        txtRes.setText(resId);
    }


    /**
     * Uses getDeviceLogoResource, whose default differs from setDeviceIcon's. It can also return 0
     * for an unrecognised model, and setImageResource(0) leaves the ImageView with no drawable.
     */
    @BindingAdapter(value = {"deviceOfficialLogo", "deviceModel"}, requireAll = false)
    public static void setWithDeviceLogo(ImageView icon, int deviceType, String model) {
        int resId = getDeviceLogoResource(deviceType, model);
        icon.setImageResource(resId);
    }

    /**
     * Shows the view only when DeviceSettingSupportUtil reports the item as supported. For type
     * 17, the model must also be N11 to N14, or the firmware must pass a version comparison
     * against "1.09".
     */
    @BindingAdapter(value = {"firmwareVersion", "deviceType", "supportItemKey", "deviceModel"}, requireAll = true)
    public static void supportDataLayoutCheck(View view,
                                              @Nullable String firmwareVersion,
                                              int deviceType,
                                              int key,
                                              @Nullable String deviceModel) {

        // Support is checked first, so an unsupported item hides the view whatever the firmware.
        boolean isSupport = DeviceSettingSupportUtil.Companion.isSupport(deviceType, deviceModel, key);
        if (isSupport) {
            // Other device types need only the support check.
            if (deviceType == 17) {
                // The string comparison is exact and case-sensitive, so "n11" takes the firmware
                // branch instead.
                if (deviceModel.equals("N11")
                        || deviceModel.equals("N12")
                        || deviceModel.equals("N13")
                        || deviceModel.equals("N14")

                ) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    // Only a result of exactly 1 from compareVersion shows the view; 0, -1 or any
                    // other value hides it.
                    int compare = ActivityPromptHelper.compareVersion(firmwareVersion, "1.09");
                    if (compare == 1) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }
    /**
     * This overload is a plain support check with no firmware or value condition.
     */
    @BindingAdapter(value = {"deviceType", "supportItemKey", "deviceModel"}, requireAll = true)
    public static void setDeviceItemVisible(View view,
                                            int deviceType,
                                            int key,
                                            @Nullable String deviceModel) {
        boolean isSupport = DeviceSettingSupportUtil.Companion.isSupport(deviceType, deviceModel, key);
        if (isSupport) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a presence rule: a supported item stays hidden while its itemValue is null.
     */
    @BindingAdapter(value = {"deviceType", "supportItemKey", "deviceModel", "itemValue"}, requireAll = true)
    public static void setDeviceItemVisible(View view,
                                            int deviceType,
                                            int key,
                                            @Nullable String deviceModel,
                                            @Nullable Object itemValue) {
        boolean isSupport = DeviceSettingSupportUtil.Companion.isSupport(deviceType, deviceModel, key);
        if (isSupport) {
            if (itemValue != null) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Generalises the firmware rule of supportDataLayoutCheck. Only when deviceType equals
     * needDeviceType must compareVersion(firmwareVersion, needFirmwareVersion) return 1. Other
     * supported types always show.
     */
    @BindingAdapter(value = {"firmwareVersion", "deviceType", "supportItemKey", "deviceModel", "needFirmwareVersion", "needDeviceType"}, requireAll = true)
    public static void supportDeviceLayoutCheckFirmware(View view, @Nullable String firmwareVersion, int deviceType,
                                                        int key, @Nullable String deviceModel,@Nullable String needFirmwareVersion,  int needDeviceType) {
        boolean isSupport = DeviceSettingSupportUtil.Companion.isSupport(deviceType, deviceModel, key);
        if (isSupport) {
            // The model list exception that supportDataLayoutCheck makes for type 17 does not
            // exist here. Every model of the needed type goes through the version comparison.
            if (deviceType == needDeviceType) {
                int compare = ActivityPromptHelper.compareVersion(firmwareVersion, needFirmwareVersion);
                if (compare == 1) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The valid flag gates everything: when false, the view hides without consulting
     * DeviceSettingSupportUtil.
     */
    @BindingAdapter(value = {"valid", "deviceType", "supportItemKey", "deviceModel"}, requireAll = true)
    public static void supportWithState(View view, boolean valid, int deviceType,
                                        int key, @Nullable String deviceModel) {
        if (valid) {
            boolean isSupport = DeviceSettingSupportUtil.Companion.isSupport(deviceType, deviceModel, key);
            if (isSupport) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * isNeedDeviceName picks the helper overload. With it, the offline and busy texts include the
     * device name; without it, an empty string fills that placeholder.
     */
    @BindingAdapter(value = {"deviceState", "deviceType", "isNeedDeviceName"}, requireAll = true)
    public static void getDeviceStateString(TextView textView, @Nullable XossDeviceConstants.DeviceUIState deviceState, int deviceType, boolean isNeedDeviceName) {
        // The flag is read on each bind, so toggling it switches the wording the next time the
        // binding runs.
        if (isNeedDeviceName) {
            String deviceStateString = getDeviceStateString(textView.getContext(), deviceState, deviceType);
            textView.setText(deviceStateString);
        } else {
            String deviceStateString = getDeviceStateString(textView.getContext(), deviceState);
            textView.setText(deviceStateString);
        }
    }

    /**
     * Always includes the device name, by way of the three-argument helper.
     */
    @BindingAdapter(value = {"deviceState", "deviceType"}, requireAll = true)
    public static void getDeviceStateString(TextView textView, @Nullable XossDeviceConstants.DeviceUIState deviceState, int deviceType) {
        String deviceStateString = getDeviceStateString(textView.getContext(), deviceState, deviceType);
        textView.setText(deviceStateString);
    }

    /**
     * Maps a UI state to a status string, reading null as offline. Any enum constant not listed
     * returns the empty string, which blanks the TextView.
     */
    @Nullable
    public static String getDeviceStateString(Context context, @Nullable XossDeviceConstants.DeviceUIState deviceState) {
        if (deviceState == null) {
            // The offline format takes one argument. Passing "" leaves it blank, so the text reads
            // without a device name.
            return context.getString(R.string.st_device_is_offline, "");
        }
        String txt = "";
        switch (deviceState) {
            case INITIALZING:
                txt = context.getString(R.string.Initializing);
                break;
            case CONNECTED:
                txt = context.getString(R.string.device_sprint_home_status_connected);
                break;
            case CONNECTING:
                txt = context.getString(R.string.st_connecting);
                break;
            case CONNECT_FAIL:
                txt = context.getString(R.string.st_connection_lost);
                break;
            case DFU:
                txt = context.getString(R.string.message_upgrade_fw_starting);
                break;
            // Plain syncing and workout syncing share the st_syncing text, so the two states look
            // alike on screen.
            case SYNCING:
                txt = context.getString(R.string.st_syncing);
                break;
            case SYNCING_WORKOUT:
                txt = context.getString(R.string.st_syncing);
                break;
            case SYNCING_PROFILE:
                txt = context.getString(R.string.st_syncing_user_profile);
                break;
            case SYNCING_GNSS:
                txt = context.getString(R.string.st_syncing_gnss);
                break;
            // The recording format also takes a name argument, filled with "" here as in the
            // offline case.
            case BUSY:
                txt = context.getString(R.string.st_device_is_recording, "");
                break;

        }
        return txt;

    }

    /**
     * Uses the same mapping as the two-argument version, with the name from getDeviceNameResource
     * filled into the offline and busy strings.
     */
    @Nullable
    public static String getDeviceStateString(Context context, @Nullable XossDeviceConstants.DeviceUIState deviceState, int deviceType) {
        // The name is resolved before the null check because the offline string needs it. An
        // unlisted type resolves to the default name rather than failing.
        String deviceName = context.getString(getDeviceNameResource(deviceType));
        if (deviceState == null) {
            return context.getString(R.string.st_device_is_offline, deviceName);
        }
        String txt = "";
        switch (deviceState) {
            case INITIALZING:
                txt = context.getString(R.string.Initializing);
                break;
            case CONNECTED:
                txt = context.getString(R.string.device_sprint_home_status_connected);
                break;
            case CONNECTING:
                txt = context.getString(R.string.st_connecting);
                break;
            case CONNECT_FAIL:
                txt = context.getString(R.string.st_connection_lost);
                break;
            case DFU:
                txt = context.getString(R.string.message_upgrade_fw_starting);
                break;
            case SYNCING:
                txt = context.getString(R.string.st_syncing);
                break;
            case SYNCING_WORKOUT:
                txt = context.getString(R.string.st_syncing);
                break;
            case SYNCING_PROFILE:
                txt = context.getString(R.string.st_syncing_user_profile);
                break;
            case SYNCING_GNSS:
                txt = context.getString(R.string.st_syncing_gnss);
                break;
            // Only this state and offline carry the device name; every other state text is the
            // same for all devices.
            case BUSY:
                txt = context.getString(R.string.st_device_is_recording, deviceName);
                break;

        }
        return txt;
    }

    /**
     * Turns an epoch-millisecond timestamp into a relative phrase, stepping through minute, hour,
     * day and week thresholds measured in seconds. Example: a timestamp 7,200,000 ms old gives
     * 7200 s. That is at least 3600 but under 86400, so it shows 7200 / 3600 = 2 hours ago.
     */
    public static String getFriendlyTimeInterval(Context context, long timeAgo) {
        // The division truncates. A timestamp in the future gives a negative count and lands in
        // the just-now branch.
        long seconds = (System.currentTimeMillis() - timeAgo) / 1000L;
        if (seconds < 60L) {
            return context.getString(R.string.st_just_now);
        }
        // From 60 s on, minutes are whole and truncated: 119 s shows 1 minute and 3599 s shows 59.
        if (seconds < 3600L) {
            long minutes = Math.max(1L, seconds / 60L);
            return context.getString(R.string.st_x_minutes_ago, String.valueOf(minutes));
        }
        // The hour range covers 3600 s up to just under one day, so 86399 s shows 23 hours.
        if (seconds < 86400L) {
            long hours = Math.max(1L, seconds / 3600L);
            return context.getString(R.string.st_x_hours_ago, String.valueOf(hours));
        }
        // 604800 s is seven days. Within this range, 500,000 s gives 500000 / 86400 = 5 days.
        if (seconds < 604800L) {
            long days = Math.max(1L, seconds / 86400L);
            return context.getString(R.string.st_x_days_ago, String.valueOf(days));
        }
        // Weeks continue up to 8,640,000 s, so anything from 7 to under 100 days is shown in
        // weeks, at most 14. For example, 1,300,000 s gives 2 weeks.
        if (seconds < 8640000L) {
            long weeks = Math.max(1L, seconds / 604800L);
            return context.getString(R.string.st_x_weeks_ago, String.valueOf(weeks));
        }
        // Anything from 100 days on reaches here. The count uses 30-day months of 2592000 s.
        long months = Math.max(1L, seconds / 2592000L);
        return context.getString(R.string.st_x_months_ago, String.valueOf(months));
    }

    /**
     * An unknown gender code makes from() return null and leaves the text as it was.
     */
    @BindingAdapter("gender")
    public static void getGenderText(TextView textView, int gender) {
        SGSettingsConstants.UserGenderTypeDef type =
                SGSettingsConstants.UserGenderTypeDef.Companion.from(gender);
        if (type != null) {
            textView.setText(type.getTypeStrId());
        }
    }

    /**
     * Chooses a heart-rate sensor image from the body location and the device name. A null
     * location leaves the image untouched.
     */
    @BindingAdapter(value = {"deviceName", "hrBodySensor"}, requireAll = false)
    public static void hrBodySensor(ImageView imageView, String name, BodySensorLocation bodySensorLocation) {
        if (bodySensorLocation != null) {
            // The hand location wins before the name is looked at.
            if (bodySensorLocation == BodySensorLocation.Hand) {
                imageView.setImageResource(R.drawable.ic_xoss_heart_rate_hand);
            } else if (name != null) {
                if (name.toLowerCase(Locale.ROOT).contains("x2")) {
                    imageView.setImageResource(R.drawable.ic_device_hr_x2);
                } else if (name.toLowerCase(Locale.ROOT).contains("xoss")) {
                    imageView.setImageResource(R.drawable.ic_xoss_heartrate);
                }
            } else {
                // A location other than hand with no name falls back to the x2 image.
                imageView.setImageResource(R.drawable.ic_device_hr_x2);
            }
        }
    }

    /**
     * Divides a decimal string by ten and formats it with the caller's pattern and the '.'
     * separator. Example: "125" becomes 12.5; pattern "0" gives "12" because DecimalFormat rounds
     * half-even, and "0.00" gives "12.50". Non-numeric input throws NumberFormatException from
     * BigDecimal.
     */
    public static String getValueDiv10(String inValue, String formatStr) {
        // Multiplying by the exact BigDecimal 0.1 avoids binary rounding, so "3" becomes exactly
        // 0.3 and not 0.30000000000000004.
        final String divideValue = new BigDecimal(inValue).multiply(new BigDecimal("0.1")).toString();

        // The value is formatted straight from BigDecimal, so it never passes through a double
        // before rounding.
        BigDecimal b1 = new BigDecimal(divideValue);
        DecimalFormat df = new DecimalFormat(formatStr);
        // Setting dfs after construction replaces the locale symbols, so the separator is '.' even
        // under a comma locale.
        df.setDecimalFormatSymbols(dfs);
        return df.format(b1);
    }

    /**
     * The default one-decimal variant shows at most one fraction digit and none when it would be
     * zero. Examples: "120" gives "12", "125" gives "12.5", "1234" gives "123.4", and "1275" gives
     * 127.5, shown as "127.5".
     */
    public static String getValueDiv10(String inValue) {
        final String divideValue = new BigDecimal(inValue).multiply(new BigDecimal("0.1")).toString();

        BigDecimal b1 = new BigDecimal(divideValue);
        DecimalFormat df = new DecimalFormat("0.0");
        df.setDecimalFormatSymbols(dfs);
        // Lowering the minimum fraction digits from the pattern's 1 to 0 is what drops a trailing
        // ".0" while still keeping one digit when it is non-zero.
        df.setMinimumFractionDigits(0);
        return df.format(b1);
    }

    /**
     * The inverse of the one-decimal getValueDiv10, multiplying by ten with the same output rules.
     * For example, "1.25" gives "12.5", and "1.234" gives 12.34, shown as "12.3".
     */
    public static String getValueX10(String inValue) {
        final String multiplyValue = new BigDecimal(inValue).multiply(new BigDecimal("10")).toString();

        BigDecimal b1 = new BigDecimal(multiplyValue);
        DecimalFormat df = new DecimalFormat("0.0");
        df.setDecimalFormatSymbols(dfs);
        df.setMinimumFractionDigits(0);
        return df.format(b1);
    }

    /**
     * Returns a device-name string resource for a type code. Every type without its own branch,
     * unknown codes included, gets device_xoss_g_and_g_plus.
     */
    public static int getDeviceNameResource(int deviceType) {
        int resId;
        if (deviceType == 37) {
            resId = R.string.st_device_xlens;
        } else if (deviceType == 28) {
            resId = R.string.st_nav_name;
        } else if (deviceType == 33) {
            resId = R.string.st_rock_bros_r1;
        } else if (deviceType == 39) {
            resId = R.string.device_batch_r1_pro;
        } else if (deviceType == 9) {
            resId = R.string.device_sprint_title;
        } else if (deviceType == 32) {
            resId = R.string.st_x_lab;
        } else if (deviceType == 29) {
            resId = R.string.device_cycplus_m1;
        } else if (deviceType == 26) {
            resId = R.string.device_cycplus_m2;
        } else if (deviceType == 27) {
            resId = R.string.device_chileaf_600;
        } else if (deviceType == 40) {
            resId = R.string.st_cyzoda;
        } else {
            resId = R.string.device_xoss_g_and_g_plus;
        }
        return resId;
    }

    /**
     * Returns a logo drawable for a type code and model; unlisted types keep ic_xingzhe_n2_g_plus.
     * Types 28, 32 and 40 return 0 for a model they do not recognise.
     */
    public static int getDeviceLogoResource(int deviceType, String model) {
        int resId = R.drawable.ic_xingzhe_n2_g_plus;
        switch (deviceType) {
            case 33:
                resId = R.drawable.ic_rock_bros_r1;
                break;
            case 29:
                resId = R.drawable.ic_cycle_plus;

                break;
            case 26:
                resId = R.drawable.ic_home_cycle_plus_m2;
                break;
            case 27:
                resId = R.drawable.ic_cl_600;
                break;
            // Models are compared ignoring case against each enum's getModel(). An empty string is
            // not null, matches nothing and yields 0, unlike under type 40.
            case 28:
                if (model != null) {
                    if (model.equalsIgnoreCase(XossModelUtil.XossNAVSerial.A1.getModel())) {
                        resId = R.drawable.ic_xoss_nav_logo_connected;
                    } else if (model.equalsIgnoreCase(XossModelUtil.XossNAVSerial.A2.getModel())) {
                        resId = R.drawable.ic_nav_plus;
                    } else if (model.equalsIgnoreCase(XossModelUtil.XossNAVSerial.A3.getModel())) {
                        resId = R.drawable.ic_xoss_nav_logo_connected;
                    } else {
                        resId = 0;
                    }
                } else {
                    resId = R.drawable.ic_xoss_nav_logo_connected;
                }
                break;
            // Follows the same comparison rule as type 28, with N9 and N15 as the recognised
            // models and the X-lab logo as the null fallback.
            case 32:
                if (model != null) {
                    if (model.equalsIgnoreCase(XossModelUtil.XlabSerial.N9.getModel())) {
                        resId = R.drawable.ic_xoss_x_lab;
                    } else if (model.equalsIgnoreCase(XossModelUtil.XlabSerial.N15.getModel())) {
                        resId = R.drawable.ic_xoss_xds;
                    } else {
                        resId = 0;
                    }
                } else {
                    resId = R.drawable.ic_xoss_x_lab;
                }
                break;
            case 39:
                resId = R.drawable.ic_device_batch_road_large;
                break;
            case 38:
                resId = R.drawable.ic_device_batch_r1_large;
                break;
            case 40:
                // Only a null or empty model takes the tx850 fallback. A non-empty model starts at
                // 0 and keeps it unless from() recognises it.
                if (!(model == null || model.isEmpty())) {
                    resId = 0;
                    XossModelUtil.CyzodaSerial serial = XossModelUtil.CyzodaSerial.Companion.from(model);
                    if (serial != null) {
                        switch (serial) {
                            case TX700:
                                resId = R.drawable.ic_device_tx700;
                                break;
                            case TX850:
                                resId = R.drawable.ic_device_tx850;
                                break;
                        }
                    }
                } else {
                    resId = R.drawable.ic_device_tx850;
                }
                break;
            default:
        }
        return resId;
    }
    /**
     * Shows the turn-indicator setting's string for the boolean; a null lookup leaves the text
     * unchanged.
     */
    @BindingAdapter(value = {"turnIndicatorBoolean"}, requireAll = false)
    public static void setTemperatureUnitText(TextView textView, boolean turnIndicatorBoolean) {
        SGSettingsConstants.TurnIndicatorTypeDef type =
                SGSettingsConstants.TurnIndicatorTypeDef.Companion.from(turnIndicatorBoolean);
        if (type != null) {
            textView.setText(type.getTypeStrId());
        }
    }

    /**
     * Looks up FGSettingsConstants.Language by its numeric type and shows the locale name. An
     * unknown type leaves the text unchanged.
     */
    @BindingAdapter(value = "fgLaunguageType", requireAll = false)
    public static void setFGAutoPauseTypeText(TextView textView, int fgLaunguageType) {
        FGSettingsConstants.Language type =
                FGSettingsConstants.Language.Companion.fromType(fgLaunguageType);
        if (type != null) {
            textView.setText(type.getLocaleName());
        }
    }

    /**
     * This boolean overload shares its method name with the language adapter. Data binding tells
     * the two apart by attribute, not by method name.
     */
    @BindingAdapter(value = "fgAutoPauseType", requireAll = false)
    public static void setFGAutoPauseTypeText(TextView textView, boolean fgAutoPauseType) {
        FGSettingsConstants.AutoPauseTypeDef type =
                FGSettingsConstants.AutoPauseTypeDef.Companion.from(fgAutoPauseType);
        if (type != null) {
            textView.setText(type.getTypeStrId());
        }
    }
    /**
     * Shows a lap threshold: state 2 as kilometres and state 3 as minutes. Any other state leaves
     * the text unchanged.
     */
    @BindingAdapter(value = {"lapState", "lapValue"}, requireAll = true)
    public static void setLapValue(TextView textView, int lapState,int lapValue) {
        float l = 0f;
        if (lapState == 2) {
            // Float division keeps the fraction, so 5500 shows "5.5km" and 5000 shows "5.0km".
            l = lapValue / 1000.0f;
            textView.setText(l + "km");
        } else if (lapState == 3) {
            // Both operands are ints, so the division truncates before the result widens to float.
            // 150 gives 2, shown as "2min".
            l = lapValue / 60;
            textView.setText((int) (l)+ "min");
        }
    }

    /**
     * Maps lap states 1, 2 and 3 to their mode strings; any other value leaves the text unchanged.
     */
    @BindingAdapter(value = {"lapState"}, requireAll = true)
    public static void setLapMode(TextView textView, int lapState) {
        if (lapState == 2) {
            textView.setText(R.string.st_use_distance_lap);
        } else if (lapState == 3) {
            textView.setText(R.string.st_use_time_lap);
        } else if (lapState == 1) {
            textView.setText(R.string.st_use_location_lap);
        }
    }

    /**
     * The unit codes are "m" and "f"; any other code clears the text.
     */
    @BindingAdapter("distance_unit")
    public static void setDistanceUnit(TextView textView, String unitType) {
        String ret = "";
        if (unitType.equals("m")) {
            ret = "km";
        } else if (unitType.equals("f")) {
            ret = "Mi";
        } else {
            ret = "";
        }
        textView.setText(ret);
    }

    /**
     * The boxed Double is turned into a string with String.valueOf (12.5 becomes "12.5") before
     * KilometerMile converts it for the unit type, using the shared decimalFormat.
     */
    @BindingAdapter(value = {"distance_content", "unitType"}, requireAll = true)
    public static void setDistanceContentText(TextView textView, Double distance, String unitType) {
        KilometerMile kilometerMile = new KilometerMile(String.valueOf(distance), decimalFormat);
        String value =
                NumberFormatUtils.getNormalFormatDistance(kilometerMile.getValueBy(unitType));
        textView.setText(value);
    }

    /**
     * Works like the Double overload but takes the distance already as a string.
     */
    @BindingAdapter(value = {"distance_str", "unitType"}, requireAll = true)
    public static void setDistanceContentText(TextView textView, String distance, String unitType) {
        KilometerMile kilometerMile = new KilometerMile(distance, decimalFormat);
        String value =
                NumberFormatUtils.getNormalFormatDistance(kilometerMile.getValueBy(unitType));
        textView.setText(value);
    }


    /**
     * Applies the same "m"/"f" code rule as setDistanceUnit, giving "m" and "Ft".
     */
    @BindingAdapter("elevation_gain_unit")
    public static void setElevationUnit(TextView textView, String unitType) {
        String ret = "";
        if (unitType.equals("m")) {
            ret = "m";
        } else if (unitType.equals("f")) {
            ret = "Ft";
        } else {
            ret = "";
        }
        textView.setText(ret);
    }

    /**
     * Shows elevation gain as a whole number in the chosen system. The absolute value is taken
     * first, so -12.7 is treated as 12.7.
     */
    @BindingAdapter(value = {"elevation_gain", "unitType"}, requireAll = true)
    public static void setElevationText(TextView textView, Double elevation_gain, String unitType) {

        DecimalFormat format = new DecimalFormat("0");
        MeterFeet meterFeet =
                new MeterFeet(String.valueOf(Math.abs(elevation_gain.doubleValue())), format);
        // The int cast truncates toward zero, so a converted 41.9 shows as 41.
        String value = String.valueOf((int) meterFeet.getValueBy(unitType));
        textView.setText(value);
    }

    /**
     * String input is parsed with Double.valueOf, which throws NumberFormatException on
     * non-numeric text.
     */
    @BindingAdapter(value = {"elevation_gain_str", "unitType"}, requireAll = true)
    public static void setElevationText(TextView textView, String elevation_gainStr, String unitType) {

        DecimalFormat format = new DecimalFormat("0");
        MeterFeet meterFeet =
                new MeterFeet(String.valueOf(Math.abs(Double.valueOf(elevation_gainStr))), format);
        String value = String.valueOf((int) meterFeet.getValueBy(unitType));
        textView.setText(value);
    }

    /**
     * Formats with two fixed decimals and half-even rounding: 3.456 gives "3.46" and 0.5 gives
     * "0.50". No dfs is set, so the separator follows the default locale and may be a comma.
     */
    @BindingAdapter("avg_grade_str")
    public static void setAvgGrade(TextView textView, String avgGradeStr) {
        DecimalFormat df = new DecimalFormat("#0.00");
        textView.setText(df.format(Double.valueOf(avgGradeStr)));
    }

    /**
     * Uses the same two-decimal pattern as the String overload, applied directly to the Double.
     */
    @BindingAdapter("avg_grade")
    public static void setAvgGrade(TextView textView, Double avgGrade) {
        DecimalFormat df = new DecimalFormat("#0.00");
        textView.setText(df.format(avgGrade));
    }

    /**
     * Shows a speed threshold read from SprintDecimal index 0 for "m" or index 1 for "f", then
     * divided by ten. Example: metric "250" gives "25" followed by KmhMph's unit string for "m".
     */
    @BindingAdapter(value = {"speedValuePoint", "settingUnit"}, requireAll = true)
    public static void setFGSpeedContentText(TextView textView, @Nullable SprintDecimal speedValuePoint, String settingUnit) {
        String speedValue = "";
        if (speedValuePoint != null) {
            // A unit other than "m" or "f" leaves speedValue empty, so it ends in the turn-off
            // branch below.
            if (settingUnit.equals("m")) {
                //公制
                speedValue = getValueDiv10(speedValuePoint.getValue(0, false));
            } else if (settingUnit.equals("f")) {
                //英制
                speedValue = getValueDiv10(speedValuePoint.getValue(1, false));
            }
        }

        // A zero or negative value, a null SprintDecimal or an unknown unit all show the turn-off
        // string.
        if(speedValue == null || speedValue.isEmpty() || Double.parseDouble(speedValue) <= 0){
            textView.setText(R.string.device_sprint_settings_turn_off);
        }else{
            DecimalFormat df = new DecimalFormat("0");
            df.setDecimalFormatSymbols(dfs);

            // KmhMph is built here only to obtain the unit suffix; the number displayed is
            // speedValue as computed above.
            KmhMph kmhMph = new KmhMph(speedValue + "", settingUnit.equals("m") ? "m" : "f", df);

            // The unit code passed in is "m" for metric and "f" for anything else, though only "m"
            // and "f" can reach this line.
            String displayString = speedValue + kmhMph.getUnitString(settingUnit.equals("m") ? "m" : "f");
            textView.setText(displayString);
        }

    }


    /**
     * Shows the user's height from a SprintDecimal divided by ten. Metric is rounded to a whole
     * number; any other unit gets two decimals and "Ft". Example: metric "1755" is 175.5 and shows
     * "176" under half-even rounding; imperial "57" shows "5.70Ft".
     */
    @BindingAdapter(value = {"user_height_decimal", "settingUnit"}, requireAll = true)
    public static void setFGDeviceUserHeight(TextView textView, @Nullable SprintDecimal user_height_decimal, String settingUnit) {
        String user_height = "";
        if (user_height_decimal != null) {
            // Every unit other than "m" takes the imperial branch here, not just "f".
            if (settingUnit.equals("m")) {
                //公制
                user_height = getValueDiv10(user_height_decimal.getValue(0, false), "0");
            } else {
                //英制
                user_height = getValueDiv10(user_height_decimal.getValue(1, false), "0.00");
            }
        }

        // A null value or a zero height returns without touching the text, so the earlier text
        // remains.
        if (user_height == null || user_height.isEmpty() || Double.parseDouble(user_height) == 0) {
            return;
        }

        // height and the CentimeterInch built from it only supply the metric unit string; the
        // number shown is user_height.
        double height = Double.parseDouble(user_height) / 10;
        CentimeterInch centimeterInch = new CentimeterInch("" + (int) height);

        String unit = settingUnit.equals("m") ? centimeterInch.getUnitString("m") : "Ft";
        textView.setText(user_height + unit);
    }

    /**
     * Shows the user's weight from a SprintDecimal divided by ten, with at most one decimal.
     * Example: "705" becomes 705.0, then "705.0", then 70.50, and shows as "70.5" plus
     * KilogramPound's unit string for the setting.
     */
    @BindingAdapter(value = {"user_weight_decimal", "settingUnit"}, requireAll = true)
    public static void setFGDeviceUserWeight(TextView textView, @Nullable SprintDecimal user_weight_decimal, String settingUnit) {
        String user_weight = "";
        if (user_weight_decimal != null) {
            // Parsing to double first normalises the string, e.g. "0705" becomes "705.0", before
            // the BigDecimal division.
            if (settingUnit.equals("m")) {
                //公制
                user_weight = "" + Double.parseDouble(user_weight_decimal.getValue(0, false));
                user_weight = getValueDiv10("" + user_weight);
            } else if (settingUnit.equals("f")) {
                //英制
                user_weight = "" + Double.parseDouble(user_weight_decimal.getValue(1, false));
                user_weight = getValueDiv10("" + user_weight);
            }
        }
        // A unit other than "m" or "f" leaves the string empty and returns here, so the text does
        // not change.
        if (user_weight == null || user_weight.isEmpty() || Double.parseDouble(user_weight) == 0) {
            return;
        }
        double weight = Double.parseDouble(user_weight) / 10;
        KilogramPound kilogramPound = new KilogramPound(weight + "");
        // Metric takes KilogramPound's "m" unit string, and any other unit reaching this line
        // takes the "f" one.
        String unit = user_weight_decimal != null ? settingUnit.equals("m") ? kilogramPound.getUnitString("m") : kilogramPound.getUnitString("f") : "";
        textView.setText(user_weight + unit);
    }


    /**
     * Converts the integer speed through UnitValue.convertcmS2Kmh and shows it in the chosen unit
     * system with its unit string. Zero shows the turn-off string.
     */
    @BindingAdapter(value = {"speedcmPs", "unitTypeString"}, requireAll = true)
    public static void setSpeedContentText(TextView textView, int speedcmPs, String unitTypeString) {
        if (speedcmPs == 0) {
            textView.setText(R.string.device_sprint_settings_turn_off);
            return;
        }

        // The converted string becomes KmhMph's base value. getValueBy then picks the figure for
        // unitTypeString.
        String speedValue = UnitValue.convertcmS2Kmh(speedcmPs + "");

        KmhMph kmhMph = new KmhMph(speedValue);

        // A null unit type blanks the text rather than showing a number without a unit.
        if (unitTypeString != null) {
            String displayString =
                    kmhMph.getValueBy(unitTypeString) + kmhMph.getUnitString(unitTypeString);
            textView.setText(displayString);
        } else {
            textView.setText("");
        }
    }

    /**
     * Zero shows the turn-off string. Other values get a unit only when a unit type is given, so
     * 150 with a null unit type shows "150".
     */
    @BindingAdapter(value = {"heartrate", "unitTypeString"}, requireAll = true)
    public static void setUserHeartRate(TextView textView, int heartrate, String unitTypeString) {
        if (heartrate == 0) {
            textView.setText(R.string.device_sprint_settings_turn_off);
            return;
        }
        String unit = "";
        if (unitTypeString != null) {
            unit = UnitStrings.getHeartRateUnit(unitTypeString);
        }
        textView.setText(heartrate + unit);
    }


    /**
     * Shows a height held in tenths: 1755 becomes 175.5. Metric shows the truncated 175 with
     * CentimeterInch's unit string; otherwise it shows inch2Ft of the imperial value with "Ft".
     */
    @BindingAdapter(value = {"user_height", "unitTypeString"}, requireAll = true)
    public static void setUserHeight(TextView textView, int user_height, String unitTypeString) {
        double height = (double) user_height / 10;
        CentimeterInch centimeterInch = new CentimeterInch(height + "");
        int value = 0;
        String sValue = "";

        String unit = "";
        // A null unit type leaves both the value and the unit empty, so a non-zero height shows an
        // empty text.
        if (unitTypeString != null) {
            if (unitTypeString.equals("m")) {
                unit = centimeterInch.getUnitString(unitTypeString);
                value = (int) height;
                sValue = value + "";
            } else {
                // Any unit type other than "m" takes this imperial branch, not only "f".
                sValue = centimeterInch.inch2Ft(centimeterInch.getValueBritish());
                unit = "Ft";
            }
        }
        // Zero is checked after the unit is chosen, so it shows "0" with the unit rather than the
        // turn-off text; a null unit type gives plain "0".
        if (user_height == 0) {
            textView.setText("0" + unit);
            return;
        }
        textView.setText(sValue + unit);
    }

    /**
     * Shows a weight divided by 1000, so 70500 becomes 70.5. Metric uses setUpValueWeight and
     * getValueMetric, "f" uses getValueBritish, and any other unit type leaves the number empty.
     */
    @BindingAdapter(value = {"user_weight", "unitTypeString"}, requireAll = true)
    public static void setUserWeight(TextView textView, int user_weight, String unitTypeString) {

        // Dividing by 1.0 first makes the division floating-point, so 70500 gives 70.5 rather than
        // 70.
        double weight = (user_weight / 1.0) / 1000;
        KilogramPound kilogramPound = new KilogramPound(weight + "");

        String unit = "";
        if (unitTypeString != null) {
            unit = kilogramPound.getUnitString(unitTypeString);
        }
        String sValue = "";
        if (unitTypeString != null) {
            if (unitTypeString.equals("m")) {
                // Reconfigures the same KilogramPound with the metric unit before getValueMetric
                // is read.
                kilogramPound.setUpValueWeight(weight + "", "m", 1);
                sValue = kilogramPound.getValueMetric();
            } else if (unitTypeString.equals("f")) {
                sValue = kilogramPound.getValueBritish();
            }
        }

        textView.setText(sValue + unit);
    }

    /**
     * Applies the same conversion as setUserWeight to a double weight, e.g. 8500.0 becomes 8.5.
     * Zero or a negative weight shows the edit hint instead.
     */
    @BindingAdapter(value = {"gear_weight", "unitTypeString"}, requireAll = true)
    public static void setGearWeight(TextView textView, double gear_weight, String unitTypeString) {
        if (gear_weight > 0) {
            double weight = (gear_weight / 1000);

            KilogramPound kilogramPound = new KilogramPound(weight + "");

            String unit = "";
            if (unitTypeString != null) {
                unit = kilogramPound.getUnitString(unitTypeString);
            }
            String sValue = "";
            if (unitTypeString != null) {
                if (unitTypeString.equals("m")) {
                    kilogramPound.setUpValueWeight(weight + "", "m", 1);
                    sValue = kilogramPound.getValueMetric();
                } else if (unitTypeString.equals("f")) {
                    sValue = kilogramPound.getValueBritish();
                }
            }

            textView.setText(sValue + unit);
        } else {
            textView.setText(R.string.gear_edit_hint_desc);
        }
    }

    /**
     * A non-zero size shows with a " mm" suffix, so 2096 shows "2096 mm"; zero shows the edit
     * hint.
     */
    @BindingAdapter("wheel_size")
    public static void setWheelSize(TextView textView, int wheel_size) {
        if (wheel_size != 0) {
            textView.setText(wheel_size + " mm");
        } else {
            textView.setText(R.string.gear_edit_hint_desc);
        }
    }

    /**
     * Not bound to an attribute. It shows the connected label in green or the st_disconnected
     * label in grey.
     */
    public static void setDeviceStateString(TextView textView, boolean isConnected) {
        if (isConnected) {
            textView.setText(R.string.device_sprint_home_status_connected);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_gps_green_color));
        } else {
            textView.setText(R.string.st_disconnected);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.grey_999999));
        }
    }


    /**
     * Asks DeviceHelper whether the named device is connected at bind time. The text changes only
     * when the binding runs again.
     */
    @BindingAdapter(value = {"deviceConnectState"})
    public static void connectState(TextView textView, String deviceName) {
        boolean isConnected = DeviceHelper.isConnected(deviceName);
        setDeviceStateString(textView, isConnected);
    }

    /**
     * Looks up the connection by type and uses the OrNull style, which shows nothing when the
     * device is disconnected.
     */
    @BindingAdapter(value = {"deviceConnectStateOrNull"})
    public static void connectStateOrNull(TextView textView, int deviceType) {
        boolean isConnected = DeviceHelper.isConnected(deviceType);
        setDeviceStateStringOrNull(textView, isConnected);
    }

    /**
     * Ignores notifications about other device types and leaves the text untouched. A matching
     * type, or a notified value of 1003, refreshes the text from DeviceHelper.
     */
    @BindingAdapter({"stateTargetDeviceType", "stateNotifiedDeviceType"})
    public static void connectStateOrNull(TextView textView, int targetDeviceType, int notifiedDeviceType) {
        if (notifiedDeviceType != 1003 && targetDeviceType != notifiedDeviceType) {
            return;
        }
        boolean isConnected = DeviceHelper.isConnected(targetDeviceType);
        setDeviceStateStringOrNull(textView, isConnected);
    }

    /**
     * Connected shows the label in green and, on an ImageTextView, a 6dp icon in slot 0.
     * Disconnected clears the text and removes that icon, so a rebound view shows no stale
     * indicator.
     */
    public static void setDeviceStateStringOrNull(TextView textView, boolean isConnected) {
        if (isConnected) {
            textView.setText(R.string.device_sprint_home_status_connected);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_gps_green_color));

            if (textView instanceof ImageTextView) {
                Drawable drawable = ResourcesCompat.getDrawable(textView.getContext().getResources() , R.drawable
                        .ic_xoss_g_connected, null);
                ((ImageTextView) textView).setDrawable(
                        0,
                        drawable,
                        DensityUtils.dp2px(6.0f),
                        DensityUtils.dp2px(6.0f));
            }
        } else {
            textView.setText("");
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.grey_999999));
            // Plain TextViews skip the drawable step on both branches.
            if (textView instanceof ImageTextView) {
                ((ImageTextView) textView).removeDrawable(0);
            }
        }
    }

    //locate_date
    @BindingAdapter("locate_date")
    public static void locateData(TextView textView, long seconds) {
        // Zero is taken as unset and leaves the text. Other values are seconds, scaled to
        // milliseconds for Date and formatted in the system's medium date style.
        if (seconds != 0L) {
            java.text.DateFormat df =
                    DateFormat.getMediumDateFormat(textView.getContext());
            String formatDate = df.format(new Date(seconds * 1000L));
            textView.setText(formatDate);
        }
    }

    /**
     * The seconds are scaled to milliseconds and formatted by DateFormatUtils with argument 1.
     * Unlike locate_date, zero is formatted too.
     */
    @BindingAdapter("date")
    public static void date(TextView textView, long seconds) {
        String localTime = DateFormatUtils.format(seconds * 1000L,
                1);
        textView.setText(localTime);
    }
    /**
     * Zero leaves the text unchanged; any other value goes through a parse and then a format.
     */
    @BindingAdapter("dateInYHDHMS")
    public static void dateInSecond(TextView textView,long seconds){
        if (seconds!=0L){
            // The number is handed to DateFormatUtils.parse as its decimal string with argument
            // 16, and the resulting Date is formatted with argument 0.
            Date date= DateFormatUtils.parse(String.valueOf(seconds),16);
            String time = DateFormatUtils.format(date,0);
            textView.setText(time);
        }

    }

    /**
     * Leaves all size formatting to FileSizeFormatter.
     */
    @BindingAdapter("fileSize")
    public static void fileSize(TextView textView, long fileSize) {
        String formatSize = FileSizeFormatter.formatFileSize(fileSize);
        textView.setText(formatSize);
    }

    /**
     * An unknown unit code leaves the text unchanged.
     */
    @BindingAdapter(value = {"deviceUnitType"}, requireAll = true)
    public static void setUnitTypeText(TextView textView, int unitType) {
        SGSettingsConstants.UnitTypeDef unitTypeDef = SGSettingsConstants.UnitTypeDef.Companion.from(unitType);
        if (unitTypeDef != null) {
            textView.setText(unitTypeDef.getUnitNameId());
        }
    }

    /**
     * Formats a UTC offset given in seconds as "GMT±HH:MM". Example: 19800 gives offsetHour 5, so
     * "+05", and the remaining 1800 s give 30, so "GMT+05:30"; -12600 gives "GMT-03:30".
     */
    @BindingAdapter(value = {"deviceGMTSecondOffset"}, requireAll = true)
    public static void setSGTimeZoneText(TextView textView, long gmtSecondOffset) {
        // Integer division truncates toward zero, so a negative offset keeps its whole hours:
        // -12600 / 3600 = -3.
        long offsetHour = gmtSecondOffset / 3600;
        // Single-digit hours are padded with a leading zero to two digits.
        String offsetStr = Math.abs(offsetHour) < 10 ? "0" + Math.abs(offsetHour) : "" + Math.abs(offsetHour);
        String gmtOffsetStr = offsetHour >= 0 ? "+" + offsetStr : "-" + offsetStr;

        // Minutes are computed from absolute values, so they come out non-negative for both signs.
        long offsetMinute = (Math.abs(gmtSecondOffset) -
                Math.abs(offsetHour) * 3600) / 60;

        // Whole-hour offsets get ":00"; otherwise the minute count is appended as computed.
        String simpleOffset = "GMT" + (offsetMinute == 0 ? gmtOffsetStr + ":00" : gmtOffsetStr + ":" + offsetMinute);

        textView.setText(simpleOffset);
    }

    /**
     * Shows a float offset with an explicit sign. 8.0 gives "+8.0", -3.5 gives "-3.5", and 0 gives
     * " 0.0" with a space in place of a sign.
     */
    @BindingAdapter(value = {"fgDeviceGTM"}, requireAll = true)
    public static void setFGTimeZoneText(TextView textView, float deviceGMT) {
        String simpleOffset = deviceGMT > 0 ? "+" + deviceGMT : deviceGMT == 0 ? " " + deviceGMT : "-" + Math.abs(deviceGMT);
        textView.setText(simpleOffset);
    }

    /**
     * A null source or an unknown language code leaves the text unchanged.
     */
    @BindingAdapter(value = {"i18Name"}, requireAll = false)
    public static void setI18Text(TextView textView, String i18Source) {
        if (i18Source != null) {
            SGSettingsConstants.Languagei18n type =
                    SGSettingsConstants.Languagei18n.Companion.fromType(i18Source);
            if (type != null) {
                textView.setText(type.getLocaleName());
            }
        }
    }

    /**
     * This int overload shows the type's plain string from getTypeStr rather than a string
     * resource.
     */
    @BindingAdapter(value = {"temperatureUnit"}, requireAll = false)
    public static void setTemperatureUnitText(TextView textView, int temperatureUnit) {
        SGSettingsConstants.TemperatureUnitTypeDef type =
                SGSettingsConstants.TemperatureUnitTypeDef.Companion.from(temperatureUnit);
        if (type != null) {
            textView.setText(type.getTypeStr());
        }
    }

    /**
     * An unknown auto-pause code makes from() return null and leaves the text unchanged.
     */
    @BindingAdapter(value = {"autoPauseType"}, requireAll = false)
    public static void setAutoPauseTypeText(TextView textView, int autoPauseType) {
        SGSettingsConstants.AutoPauseTypeDef type =
                SGSettingsConstants.AutoPauseTypeDef.Companion.from(autoPauseType);
        if (type != null) {
            textView.setText(type.getTypeStrId());
        }
    }

    @BindingAdapter(value = {"backlightType"}, requireAll = false)
    public static void setBacklightTypeText(TextView textView, int backlightType) {
        SGSettingsConstants.BacklightTypeDef type =
                SGSettingsConstants.BacklightTypeDef.Companion.from(backlightType);
        if (type != null) {
            textView.setText(type.getTypeStrId());
        }
    }

    @BindingAdapter(value = {"keyToneType"}, requireAll = false)
    public static void setKeyToneTypeText(TextView textView, boolean keyToneType) {
        SGSettingsConstants.KeyToneTypeDef type =
                SGSettingsConstants.KeyToneTypeDef.Companion.from(keyToneType);
        if (type != null) {
            textView.setText(type.getTypeStrId());
        }
    }

    /**
     * Route line types 3, 0 and 2 get their own icons; every other value, unknown ones included,
     * gets the straight-line icon.
     */
    @BindingAdapter(value = {"routeLineImgType"}, requireAll = false)
    public static void setBuildRouteLineType(ImageView textView, int mRouteType) {
        if (mRouteType == 3) {
            textView.setImageResource(R.drawable.ic_route_line_amap);
        } else if (mRouteType == 0) {
            textView.setImageResource(R.drawable.ic_route_line_bike);
        } else if (mRouteType == 2) {
            textView.setImageResource(R.drawable.ic_route_line_walking);
        } else {
            textView.setImageResource(R.drawable.ic_route_line_straight);
        }
    }

    /**
     * Uses the same code-to-type mapping as routeLineImgType, as text, so the icon and the label
     * agree for every value.
     */
    @BindingAdapter(value = {"routeLineTxtType"}, requireAll = false)
    public static void setBuildRouteLineTypeText(TextView textView, int mRouteType) {
        if (mRouteType == 0) {
            textView.setText(R.string.st_line_type_bike);
        } else if (mRouteType == 3) {
            textView.setText(R.string.st_line_type_gaode);
        } else if (mRouteType == 2) {
            textView.setText(R.string.st_line_type_walking);
        } else {
            textView.setText(R.string.st_line_type_straight);
        }
    }


    /**
     * Toggles an underline on the current text, so the text must already be set when this adapter
     * runs.
     */
    @BindingAdapter(value = "underLine")
    public static void setClickSpan(TextView tv, boolean isUnderLine) {
        // toString() drops any spans, including an underline applied by an earlier call.
        String body = tv.getText().toString();
        if (isUnderLine) {
            // The text is wrapped in <u> tags and parsed as HTML, so any markup-like characters
            // already in it are interpreted too.
            String result = "<u>" + tv.getText() + "</u>";
            tv.setText(Html.fromHtml(result));
        } else {
            // These replacements only clear literal tag strings left in the text; a span-based
            // underline was already lost in toString().
            body = body.replace("<u>", "");
            body = body.replace("</u>", "");
            tv.setText(body);
        }
    }

    /**
     * Spins the view endlessly around its own centre while true; false clears the animation.
     */
    @BindingAdapter(value = {"rotate"}, requireAll = false)
    public static void setRotateAnimate(View view, boolean isRotate) {
        if (isRotate) {
            // RELATIVE_TO_SELF with 0.5 on both axes puts the pivot at the view's centre whatever
            // its size.
            Animation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // Linear interpolation keeps the speed constant, so each 2000 ms turn joins the next
            // with no easing pause.
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(2000);//设置动画持续时间
            // With INFINITE repeats the spin runs until clearAnimation is called in the false
            // branch.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            //设置一个动画结束后保留结束状态的旋转
            rotateAnimation.setStartOffset(10);
            //执行前的等待时间
            view.startAnimation(rotateAnimation);
        } else {
            // clearAnimation removes the rotation, so the view returns to its unrotated state.
            view.clearAnimation();
        }
    }

    /**
     * ON and OFF get their own images; null and every other state show the unconnected image.
     */
    @BindingAdapter(value = {"lightState"}, requireAll = true)
    public static void setLightStateView(ImageView imageView, LightDeviceState lightDeviceState) {
        if (lightDeviceState != null) {
            switch (lightDeviceState) {
                case ON:
                    imageView.setImageResource(R.drawable.ic_light_on);
                    break;
                case OFF:
                    imageView.setImageResource(R.drawable.ic_light_off);
                    break;
                case UNCONNECTED:
                    imageView.setImageResource(R.drawable.ic_light_unconnected);
                    break;
                default:
                    imageView.setImageResource(R.drawable.ic_light_unconnected);
                    break;
            }
        } else {
            imageView.setImageResource(R.drawable.ic_light_unconnected);
        }
    }


    /**
     * Hides the switcher unless a light is on or off and enable is not explicitly false.
     */
    @BindingAdapter(value = {"lightOpen", "enable"}, requireAll = false)
    public static void setLightOpenView(ImageView imageView, LightDeviceState lightDeviceState, @Nullable Boolean enable) {

        // Only an explicit false hides through this check; a null enable is treated as enabled and
        // the light state decides.
        if (enable != null && !enable) {
            imageView.setVisibility(View.GONE);
        } else if (lightDeviceState != null) {

            switch (lightDeviceState) {
                case ON:
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_light_switcher_on);
                    break;
                case OFF:
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_light_switcher_off);
                    break;
                case UNCONNECTED:
                    imageView.setVisibility(View.GONE);
                    break;
                default:
                    imageView.setVisibility(View.GONE);
                    break;
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * ON and OFF both mean the light is connected, so they share the connected label; everything
     * else, null included, reads as disconnected.
     */
    @BindingAdapter(value = {"lightStateText"}, requireAll = false)
    public static void setLightStateText(TextView textview, LightDeviceState lightDeviceState) {
        if (lightDeviceState != null) {
            switch (lightDeviceState) {
                case ON:
                    textview.setText(R.string.device_detail_state_connected);
                    break;
                case OFF:
                    textview.setText(R.string.device_detail_state_connected);
                    break;
                default:
                    textview.setText(R.string.device_detail_state_disconnect);
                    break;
            }
        } else {
            textview.setText(R.string.device_detail_state_disconnect);
        }
    }

    /**
     * Sport types 3, 2 and 1 have their own images; any other value falls back to the cycling
     * image, the same as 3.
     */
    @BindingAdapter(value = {"routeSportType"}, requireAll = false)
    public static void setRouteSportType(ImageView sport_img, int sportType) {
        if (sportType == 3) {
            sport_img.setImageResource(R.drawable.history_type_cycling);
        } else if (sportType == 2) {
            sport_img.setImageResource(R.drawable.history_type_running);
        } else if (sportType == 1) {
            sport_img.setImageResource(R.drawable.history_type_walking);
        } else {
            sport_img.setImageResource(R.drawable.history_type_cycling);
        }
    }

    /**
     * Reserved0 or a missing status clears the text; an enum constant without a case leaves it
     * unchanged.
     */
    @BindingAdapter(value = {"lightTypeName"}, requireAll = false)
    public static void setLightTypeName(TextView textView, LightMachineStatus lightMachineStatus) {
        if (lightMachineStatus != null && lightMachineStatus.getLightType() != null) {
            switch (lightMachineStatus.getLightType()) {
                case FrontLight:
                    textView.setText(R.string.st_frontlight);
                    break;
                case TailLight:
                    textView.setText(R.string.st_tail_light);
                    break;
                case HeadLight:
                    textView.setText(R.string.st_headlight);
                    break;
                case Reserved0:
                    textView.setText("");
                    break;
            }

        } else {
            textView.setText("");
        }
    }

    /**
     * Charging states hide the panel regardless of the light state; otherwise only ON shows it.
     * INVISIBLE rather than GONE keeps the RecyclerView's space in the layout.
     */
    @BindingAdapter(value = {"lightDeviceState", "lightMachineStatus"}, requireAll = false)
    public static void setNebulaPanelViewVisible(RecyclerView recyclerView, LightDeviceState lightDeviceState, LightMachineStatus machineStatus) {

        // A null status or mode type skips the charging check and uses the same light-state rule
        // in the else branch.
        if (machineStatus != null && machineStatus.getModeType() != null) {

            switch (machineStatus.getModeType()) {
                // Both charging and charge-done hide the panel even when the light reports ON.
                case Charging:
                case ChargeDone:
                    recyclerView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    // Every mode other than the two charging ones defers to the light state.
                    if (lightDeviceState != null) {
                        switch (lightDeviceState) {
                            case ON:
                                recyclerView.setVisibility(View.VISIBLE);
                                break;
                            case OFF:
                                recyclerView.setVisibility(View.INVISIBLE);
                                break;
                            case UNCONNECTED:
                                recyclerView.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                recyclerView.setVisibility(View.INVISIBLE);
                                break;
                        }
                    } else {
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }

        } else {
            if (lightDeviceState != null) {
                switch (lightDeviceState) {
                    case ON:
                        recyclerView.setVisibility(View.VISIBLE);
                        break;
                    case OFF:
                        recyclerView.setVisibility(View.INVISIBLE);
                        break;
                    case UNCONNECTED:
                        recyclerView.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        recyclerView.setVisibility(View.INVISIBLE);
                        break;
                }
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Maps a 0–100 level to one of four images in 25-point bands: 0–25, 26–50, 51–75 and 76–100.
     * For example, 50 shows ic_battery2 and 51 shows ic_battery3.
     */
    public static void setBatteryImg(ImageView imageView, int batteryNum) {

        // Both ends of each band are checked, so the first band starts at 0 and the last ends at
        // 100.
        if (batteryNum >= 0 && batteryNum <= 25) {
            imageView.setImageResource(R.drawable.ic_battery1);
        } else if (25 < batteryNum && batteryNum <= 50) {
            imageView.setImageResource(R.drawable.ic_battery2);
        } else if (50 < batteryNum && batteryNum <= 75) {
            imageView.setImageResource(R.drawable.ic_battery3);
        } else if (75 < batteryNum && batteryNum <= 100) {
            imageView.setImageResource(R.drawable.ic_battery4);
        } else {
            // Values below 0 or above 100 show the full image, the same as 76–100.
            imageView.setImageResource(R.drawable.ic_battery4);
        }
    }

    /**
     * Low, Middle and Good map to the first three images. Full, Reserved, Charging, null and any
     * other value show the fourth.
     */
    public static void setBatteryImg(ImageView imageView, BatteryStatus batteryStatus) {

        if (batteryStatus == BatteryStatus.Low) {
            imageView.setImageResource(R.drawable.ic_battery1);
        } else if (batteryStatus == BatteryStatus.Middle) {
            imageView.setImageResource(R.drawable.ic_battery2);
        } else if (batteryStatus == BatteryStatus.Good) {
            imageView.setImageResource(R.drawable.ic_battery3);
        } else if (batteryStatus == BatteryStatus.Full
                || batteryStatus == BatteryStatus.Reserved
                || batteryStatus == BatteryStatus.Charging) {
            imageView.setImageResource(R.drawable.ic_battery4);
        } else {
            imageView.setImageResource(R.drawable.ic_battery4);
        }
    }


    /**
     * Removes the view's pending show from the map and unposts it, so a show scheduled earlier
     * cannot run afterwards.
     */
    private static void cancelPendingShow(View view) {
        Runnable pending = pendingShowTasks.remove(view);
        if (pending != null) {
            // removeCallbacks needs the exact Runnable instance that was posted, which is why the
            // map stores it.
            view.removeCallbacks(pending);
        }
    }

    /**
     * Hides the button at once while loading and shows it 300 ms after loading stops. A later call
     * before the delay passes cancels that pending show.
     */
    @BindingAdapter(value = {"isLoading"}, requireAll = true)
    public static void setBtnVisibleDelay(@NonNull Button button, boolean isLoading) {

        // Cancelling first is what lets a quick true after a false keep the button hidden. Without
        // it, the older runnable would still make the button visible.
        cancelPendingShow(button);
        if (!isLoading) {
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    // The task removes its own entry before showing, so a finished task leaves
                    // nothing behind in the map.
                    pendingShowTasks.remove(button);
                    button.setVisibility(View.VISIBLE);
                }
            };
            // Storing the task replaces any entry for this button; cancelPendingShow has already
            // unposted the old one.
            pendingShowTasks.put(button, show);
            // The same object goes into both the map and postDelayed, so the later removeCallbacks
            // matches it.
            button.postDelayed(show, 300);
        } else {
            // Hiding uses GONE, so the button also gives up its layout space while loading.
            button.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the image at once when true and shows it 300 ms after false. The runnable is not kept
     * in pendingShowTasks, so cancelPendingShow does not reach it.
     */
    @BindingAdapter(value = {"isDelete"}, requireAll = true)
    public static void setImageViewVisibleDelay(@NonNull ImageView imageView, boolean isLoading) {

        if (!isLoading) {
            // Each false call posts a new runnable; earlier ones stay queued and also run.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.VISIBLE);
                }
            }, 300);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * When true, the current text is rebuilt by ClickableHtmlHelper into clickable links that open
     * in GenericJSActivity. False leaves both the text and the movement method as they are.
     */
    @BindingAdapter(value = {"showLinkText"}, requireAll = true)
    public static void setLinkText(@NonNull TextView textView, boolean showLinkText) {

        // The rebuild reads the text already on the view, so the text must be bound before this
        // adapter runs.
        if (showLinkText) {
            //如果需要超链接，则使用ClickableHtmlHelper获取处理后的链接字符串设置到textview里面就可以了
            textView.setText(new ClickableHtmlHelper(textView.getContext(), new ClickableHtmlHelper.LinkClickListener() {
                @Override
                public boolean drawUnderLine() {
                    //是否需要下划线
                    return true;
                }

                // Returns a color resource id, not a resolved color value.
                @Override
                public int getColor() {
                    //超链接的颜色
                    return R.color.blue_11aefa;
                }

                @Override
                public void onClick(String url) {
                    //超链接被点击的时候回调到这里 你可以处理点击事件
                    Log.e("click", "on click link");
                    // The launch uses the application context rather than the TextView's context.
                    GenericJSActivity.Companion.launch(App.getContext(), url);
                }
            }).getClickableHtml(textView.getText()));
            // LinkMovementMethod routes taps to the clickable spans; without it the links would
            // render but not respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

        }

    }

    /**
     * Appends " w" to the integer, so 250 shows "250 w"; zero shows "0 w" with no special case.
     */
    @BindingAdapter(value = {"ftp"}, requireAll = true)
    public static void setUserFtp(TextView textView, int ftp) {
        String sFtp = ftp + "";
        textView.setText(sFtp + " w");
    }

}
