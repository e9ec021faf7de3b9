/*
 * Static Android data-binding adapters that turn raw model values into what views show: text,
 * images, visibility, enabled state and animation. The inputs include unit-coded numbers, device
 * type codes, connection and light states, timestamps and image sources. Most adapters read their
 * inputs, pick a string or drawable resource through if or switch ladders, and write the view
 * right away. Shared state is small: the two static number formats, the '.'-separator symbols used
 * by the divide and multiply-by-ten helpers, and a weak map of pending delayed show tasks keyed by
 * view. getDeviceNameResource and getDeviceStateString are public helpers that the adapters here
 * also call to build composite labels.
 */
package im.xingzhe.databinding;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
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
import im.xingzhe.activity.WebActivity;
import im.xingzhe.activity.bluetooth.light.LightDeviceState;
import im.xingzhe.databinding.unit.AltitudeUnit;
import im.xingzhe.databinding.unit.DistanceUnit;
import im.xingzhe.databinding.unit.HeightUnit;
import im.xingzhe.databinding.unit.SpeedUnit;
import im.xingzhe.databinding.unit.Unit;
import im.xingzhe.databinding.unit.UnitConstants;
import im.xingzhe.databinding.unit.WeightUnit;
import im.xingzhe.databinding.utils.DateFormatUtils;
import im.xingzhe.databinding.utils.FGSettingsConstants;
import im.xingzhe.databinding.utils.SGSettingsConstants;
import im.xingzhe.databinding.utils.NumberFormatUtils;
import im.xingzhe.databinding.utils.FileSizeFormatter;
import im.xingzhe.databinding.utils.ClickableHtmlHelper;
import im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.devicelist.tool.XossModelUtil;
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;
import im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocation;
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.entity.SprintDecimal;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.ui.ImageTextView;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds only static members. Data binding picks an adapter by attribute name, view type and
 * parameter types. That lets one attribute such as distance or elevation accept either a Double or
 * a String, and lets sync_btn_visible act differently on a Button and an ImageView.
 */
public class DataBindingAdapters {

    /**
     * Shared whole-number format handed to DistanceUnit by both distance adapters. It is public
     * and mutable, so changing its pattern changes what those adapters pass in. The elevation
     * adapters build their own format instead of using this one.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0");

    /**
     * Built once in the static block. setMemoryUsageProgress, setFGSpeedContentText and the
     * getValueDiv10 and getValueX10 helpers apply it so their output keeps '.' whatever the device
     * locale is. Float.parseFloat and Double.parseDouble later read that output, and they accept
     * only '.' as the separator.
     */
    public static DecimalFormatSymbols dfs;

    static {
        // always format with '.' as decimal separator
        dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
    }

    public static void setImageDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Unannotated. Java picks between this and the TextView setImageResource overload further down
     * by the first parameter's type, and that TextView version sets text rather than an image.
     */
    public static void setImageResource(ImageView imageView, @DrawableRes int imageId) {
        imageView.setImageResource(imageId);
    }

    public static void setBackgroundResource(TextView textView, @DrawableRes int imageId) {
        textView.setBackgroundResource(imageId);
    }

    /**
     * requireAll defaults to true, so data binding uses this adapter only when a layout sets all
     * three attributes (imageSrc, imageSrcPlaceHolder and imageSrcError) on an ImageView.
     */
    @BindingAdapter(value = {"imageSrc", "imageSrcPlaceHolder", "imageSrcError"})
    public static void loadImageWithGlide(ImageView imageView, Object imageSrc, Object imageSrcPlaceHolder, Object imageSrcError) {
        // Placeholder and error each accept either a Drawable or an Integer resource id. Any other
        // type, or null, fails both instanceof tests and leaves that option unset.
        RequestOptions requestOptions = new RequestOptions();
        if (imageSrcPlaceHolder instanceof Drawable) {
            requestOptions.placeholder((Drawable) imageSrcPlaceHolder);
        }

        if (imageSrcPlaceHolder instanceof Integer) {
            requestOptions.placeholder((int)imageSrcPlaceHolder);
        }

        if (imageSrcError instanceof Drawable) {
            requestOptions.error((Drawable) imageSrcError);
        }

        if (imageSrcError instanceof Integer) {
            requestOptions.error((int)imageSrcError);
        }

        // The options become the default options of a request manager built from the application
        // context, not the view's Activity. The load is therefore tied to the application's
        // lifecycle, not to the screen's.
        RequestManager requestManager = Glide.with(App.getContext())
                .applyDefaultRequestOptions(requestOptions);
        RequestBuilder builder;
        // Each instanceof branch casts imageSrc so Glide's typed load overload handles that model
        // type. Any other type, including null, goes to load(Object).
        if (imageSrc instanceof String) {
            builder = requestManager.load((String)imageSrc);
        } else if (imageSrc instanceof Uri) {
            builder = requestManager.load((Uri)imageSrc);
        } else if (imageSrc instanceof Drawable) {
            builder = requestManager.load((Drawable)imageSrc);
        } else if (imageSrc instanceof Bitmap) {
            builder = requestManager.load((Bitmap)imageSrc);
        } else if (imageSrc instanceof Integer) {
            builder = requestManager.load((Integer)imageSrc);
        } else if (imageSrc instanceof File) {
            builder = requestManager.load((File)imageSrc);
        } else if (imageSrc instanceof Byte[]) {
            builder = requestManager.load((Byte[])imageSrc);
        } else {
            builder = requestManager.load(imageSrc);
        }
        // Glide's into() cancels an earlier request on the same ImageView target, so rebinding a
        // new source replaces the load already in flight.
        builder.into(imageView);
    }

    @BindingAdapter(value = {"colorTint"})
    public static void setColorTint(ImageView imageView, @ColorInt int color) {
        // setColorFilter(int) uses SRC_ATOP mode. The tint replaces the image's colors but keeps
        // its alpha, so transparent areas stay transparent.
        imageView.setColorFilter(color);
    }

    /**
     * A null Boolean counts as unsupported, so the view stays GONE until a true value arrives.
     * GONE, unlike INVISIBLE, also frees the view's space in the layout.
     */
    @BindingAdapter("bindIsSupport")
    public static void bindIsSupport(View view, Boolean isSupport) {
        if (isSupport == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(isSupport?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Same null-means-hidden rule as bindIsSupport, offered under the visible attribute name.
     */
    @BindingAdapter("visible")
    public static void visibility(View view, Boolean isSupport) {
        if (isSupport == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(isSupport?View.VISIBLE:View.GONE);
        }
    }



    /**
     * Bound to resetImageResource but sets text. A resource id of 0 clears the text instead of
     * calling setText(0), because looking up resource 0 would throw Resources.NotFoundException.
     */
    @BindingAdapter("resetImageResource")
    public static void setImageResource(TextView textView, @StringRes int stringId) {
        if (stringId == 0) {
            textView.setText("");
        } else {
            textView.setText(stringId);
        }
    }

    /**
     * The selected state drives any selector drawable or color list on the view that has a
     * state_selected entry.
     */
    @BindingAdapter("isSelect")
    public static void setCheck(View view, boolean isSelect){
        view.setSelected(isSelect);
    }

    /**
     * Works on the text already in the view, so it only has an effect after the text has been set.
     * true wraps that text in <u> tags and renders it as HTML, which underlines the whole string.
     */
    @BindingAdapter("setUnderLine")
    public static void setClickSpan(TextView textView, boolean isUnderLine) {
        if (isUnderLine) {
            textView.setText(Html.fromHtml("<u>" + textView.getText() + "</u>"));
        } else {
            // false takes the plain string form of the text, which drops any spans. It removes
            // literal <u> and </u> markers from that string and sets the result back as plain
            // text.
            String text = textView.getText().toString();
            text = text.replace("<u>", "");
            text = text.replace("</u>", "");
            textView.setText(text);
        }
    }

    /**
     * true starts an endless spin and false stops it. Each call with true starts a fresh
     * animation, so a rebinding restarts the spin from 0 degrees.
     */
    @BindingAdapter("andRotater")
    public static void setRotateAnimate(View view, boolean isRotate) {
        if (isRotate) {
            // Pivots are 0.5 RELATIVE_TO_SELF, so the view turns around its own center. The linear
            // interpolator keeps the speed even, with 2000 ms per full turn, repeating until
            // clearAnimation is called.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
            view.startAnimation(rotateAnimation);
        } else {
            // Without clearAnimation the INFINITE animation would keep spinning after the flag
            // turns false.
            view.clearAnimation();
        }
    }

    /**
     * A resource id of 0 leaves the existing background in place rather than clearing it.
     */
    @BindingAdapter("showPoint")
    public static void background(TextView textView, @DrawableRes int iconResourceId) {
        if (iconResourceId != 0) {
            textView.setBackgroundResource(iconResourceId);
        }
    }

    /**
     * Multiplies the input by 1000 before passing it to DateFormatUtils.format, so callers pass
     * seconds. For example, 1 becomes 1000.
     */
    @BindingAdapter("setRideDate")
    public static void date(TextView textView, long timeInSeconds) {
        textView.setText(DateFormatUtils.format(timeInSeconds * 1000, 1));
    }

    /**
     * 0 counts as unset and leaves the text unchanged. Otherwise the long's decimal digits are
     * parsed as a string by DateFormatUtils with style 16, and the result is formatted again with
     * style 0.
     */
    @BindingAdapter("setRideDateHMS")
    public static void dateInSecond(TextView textView, long timeInYHDHMS) {
        if (timeInYHDHMS != 0) {
            textView.setText(DateFormatUtils.format(DateFormatUtils.parse(String.valueOf(timeInYHDHMS), 16), 0));
        }
    }
    /**
     * The value is multiplied by 1000 before the Date is built, so it is read as seconds despite
     * the parameter name. getMediumDateFormat follows the user's locale and date settings. 0
     * leaves the text unchanged.
     */
    @BindingAdapter("locateDate")
    public static void locateData(TextView textView, long timeInMills) {
        if (timeInMills != 0) {
            textView.setText(DateFormat.getMediumDateFormat(textView.getContext()).format(new Date(timeInMills * 1000)));
        }
    }

    /**
     * String.valueOf turns the Double into DistanceUnit's string input. A null Double becomes the
     * text null here. getValueBy selects the value for the unit code, and getNormalFormatDistance
     * formats it for display.
     */
    @BindingAdapter(value = {"distance", "unit"}, requireAll = true)
    public static void setDistanceContentText(TextView textView, Double distance, String unitType) {
        textView.setText(NumberFormatUtils.getNormalFormatDistance(new DistanceUnit(String.valueOf(distance), decimalFormat).getValueBy(unitType)));
    }

    /**
     * Overload for layouts that hold the distance as text. It passes the string straight to
     * DistanceUnit with the shared decimalFormat.
     */
    @BindingAdapter(value = {"distance", "unit"}, requireAll = true)
    public static void setDistanceContentText(TextView textView, String distance, String unitType) {
        textView.setText(NumberFormatUtils.getNormalFormatDistance(new DistanceUnit(distance, decimalFormat).getValueBy(unitType)));
    }

    /**
     * "m" gives km and "f" gives Mi. Any other code gives empty text, and a null unitType throws
     * on equals.
     */
    @BindingAdapter("resetDistanceUnit")
    public static void setDistanceUnit(TextView textView, String unitType) {
        textView.setText(unitType.equals("m")?"km": unitType.equals("f")? "Mi" :"");
    }

    /**
     * Math.abs makes the elevation non-negative before conversion, so -120 is shown as 120. The
     * int cast then drops any fraction from the converted value, so 45.9 shows 45.
     */
    @BindingAdapter(value = {"elevation", "unit"}, requireAll = true)
    public static void setElevationText(TextView textView, Double elevation, String unitType) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        textView.setText(String.valueOf((int) new AltitudeUnit(String.valueOf(Math.abs(elevation)), decimalFormat)
                .getValueBy(unitType)));
    }

    @BindingAdapter(value = {"elevation", "unit"}, requireAll = true)
    public static void setElevationText(TextView textView, String elevation, String unitType) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        // Double.valueOf parses the text first, so non-numeric elevation text throws
        // NumberFormatException before any conversion.
        textView.setText(String.valueOf((int) new AltitudeUnit(String.valueOf(Math.abs(Double.valueOf(elevation))), decimalFormat)
                .getValueBy(unitType)));
    }

    /**
     * Label that goes with setElevationText: "m" stays m and "f" becomes Ft. Other codes give
     * empty text.
     */
    @BindingAdapter("resetElevationUnit")
    public static void setElevationUnit(TextView textView, String unitType) {
        textView.setText(unitType.equals("m") ? "m" : unitType.equals("f") ? "Ft" : "");
    }

    /**
     * The pattern #0.00 always prints two decimals and at least one integer digit, rounding
     * half-even, so 3.456 gives 3.46 and 0.5 gives 0.50. dfs is not applied here, so the separator
     * follows the default locale.
     */
    @BindingAdapter("avgGrade")
    public static void setAvgGrade(TextView textView, Double avgGrade) {
        DecimalFormat df = new DecimalFormat("#0.00");
        textView.setText(df.format(avgGrade));
    }

    /**
     * String overload: the text is parsed with Double.valueOf and then formatted the same way.
     * Non-numeric text throws NumberFormatException.
     */
    @BindingAdapter("avgGrade")
    public static void setAvgGrade(TextView textView, String avgGrade) {
        DecimalFormat df = new DecimalFormat("#0.00");
        textView.setText(df.format(Double.valueOf(avgGrade)));
    }

    /**
     * @param unitTypeString "m", "f"
     */
    @BindingAdapter(value = {"user_height", "user_height_unit"})
    public static void setUserHeight(TextView textView, int user_height, @Nullable String unitTypeString) {
        // Divides the stored integer by ten to get the value named in centimetres. For example,
        // 1755 becomes 175.5.
        double doubleValueCm =  (double) user_height / 10.0;

        String valueString = "";
        String unit = "";
        HeightUnit heightUnit = new HeightUnit("" + doubleValueCm);

        // A null unit code leaves both the value and the label empty. The view then shows nothing,
        // or a bare 0 when the height is 0.
        if (unitTypeString != null) {
            // The metric path cuts the value to a whole number with the int cast, so 175.5 shows
            // as 175 followed by HeightUnit's metric label.
            if (unitTypeString.equals("m")) {
                unit = heightUnit.getUnitString(unitTypeString);
                valueString = (int)doubleValueCm + "";
            } else {
                // Any code other than "m", not just "f", takes this path: HeightUnit's British
                // value goes through inch2Ft and is labelled Ft.
                valueString = heightUnit.inch2Ft(heightUnit.getValueBritish());
                unit = "Ft";
            }
        }

        // A zero height shows a literal 0 plus the unit instead of the computed string.
        if (user_height == 0) {
            textView.setText("0" + unit);
        } else {
            textView.setText(valueString + unit);
        }

    }

    /**
     * @param user_weight g
     * @param unitTypeString "m", "f"
     */
    @BindingAdapter({"user_weight", "user_weight_unit"})
    public static void setUserWeight(TextView textView, int user_weight, String unitTypeString) {
        // Divides grams by 1000 to get kilograms, so 72500 becomes 72.5. The division by 1.0 does
        // not change the value.
        double weightKg = (double) user_weight / 1.0 / 1000.0;

        String unit = "";
        String valueString = "";
        WeightUnit weightUnit = new WeightUnit(weightKg + "");

        // The label is taken from WeightUnit for whatever non-null code is given. The value below
        // is filled only for "m" or "f", so any other code shows the label alone.
        if (unitTypeString != null) {
            unit = weightUnit.getUnitString(unitTypeString);
        }

        if (unitTypeString != null) {
            if (unitTypeString.equals("m")) {
                // The metric path reloads the WeightUnit with the kilogram string, style "m" and 1
                // before reading the metric value. The "f" path reads the British value from the
                // object as it was built.
                weightUnit.setUpValueWeight(weightKg + "", "m", 1);
                valueString = weightUnit.getValueMetric();
            } else if (unitTypeString.equals("f")) {
                valueString = weightUnit.getValueBritish();
            }
        }

        textView.setText(valueString + unit);
    }

    /**
     * @param unitTypeString "m", "f"
     */
    @BindingAdapter({"user_heartrate", "user_heartrate_unit"})
    public static void setUserHeartRate(TextView textView, int user_heartrate, String unitTypeString) {
        // A heart rate of 0 shows the turn-off string instead of a number. Any other value is
        // printed with the unit suffix from UnitConstants, or with no suffix when the code is
        // null.
        if (user_heartrate == 0) {
            textView.setText(R.string.device_sprint_settings_turn_off);
        } else {
            textView.setText(user_heartrate + (unitTypeString != null ? UnitConstants.getHeartRateUnit(unitTypeString) : ""));
        }
    }
    /**
     * @param gear_weight g
     * @param unitTypeString "m", "f"
     */
    @BindingAdapter({"gear_weight", "gear_weight_unit"})
    public static void setGearWeight(TextView textView, double gear_weight, String unitTypeString) {
        // Only positive weights are formatted. 0 or a negative value shows the gear-edit hint
        // string.
        if (gear_weight > 0) {
            // Same grams-to-kilograms path as setUserWeight, so 8200 becomes 8.2. The input is a
            // double, so fractional grams carry through.
            double weightKg = gear_weight / 1000.0;

            String unit = "";
            String valueString = "";
            WeightUnit weightUnit = new WeightUnit(weightKg + "");

            if (unitTypeString != null) {
                unit = weightUnit.getUnitString(unitTypeString);
            }

            if (unitTypeString != null) {
                if (unitTypeString.equals("m")) {
                    weightUnit.setUpValueWeight(weightKg + "", "m", 1);
                    valueString = weightUnit.getValueMetric();
                } else if (unitTypeString.equals("f")) {
                    valueString = weightUnit.getValueBritish();
                }
            }

            textView.setText(valueString + unit);

        } else {
            textView.setText(R.string.gear_edit_hint_desc);
        }
    }

    /**
     * Maps a numeric device type to an icon. For types 17 and 28 the model string refines the
     * choice. Unlisted types get the generic device logo.
     */
    @BindingAdapter({"device_type", "model"})
    public static void setDeviceIcon(ImageView imageView, int device_type, @Nullable String model) {

        // Every branch replaces this starting icon except type 28 with a null or empty model,
        // which keeps it.
        int drawableResId = R.drawable.ic_xoss_nav_logo_connected;

        switch (device_type) {
            case 2:
                drawableResId = R.drawable.ic_smart_cadence;
                break;
            case 3:
            // Four type codes share the heart-rate icon through case fall-through.
            case 16:
            case 30:
            case 34:
                drawableResId = R.drawable.ic_sensor_logo_heart_rate;
                break;
            case 5:
                drawableResId = R.drawable.ic_xoss_x1;
                break;
            case 6:
                drawableResId = R.drawable.ic_qi;
                break;
            case 9:
                drawableResId = R.drawable.ic_sprint_home_logo;
                break;
            case 17:
                // Type 17 keeps this icon when the model is null or empty. Otherwise the model is
                // resolved to a serial enum: N1 and N4 share one icon, N2 and N3 share another,
                // and N5 to N8 each have their own.
                drawableResId = R.drawable.ic_xoss_g2_n6;
                if (model != null && !model.isEmpty()) {
                    XossModelUtil.XossGSerial serial = XossModelUtil.XossGSerial.Companion.from(model);
                    // An unrecognised model gives the generic logo. The break leaves the outer
                    // switch at once, so the inner switch, which would throw on a null enum, is
                    // never reached.
                    if (serial == null) {
                        drawableResId = R.drawable.ic_device_logo;
                        break;
                    }
                    switch (serial) {
                        case N1:
                        case N4:
                            drawableResId = R.drawable.ic_xoss_g;
                            break;
                        case N2:
                        case N3:
                            drawableResId = R.drawable.ic_xoss_g_plus;
                            break;
                        case N5:
                            drawableResId = R.drawable.ic_xoss_g2_n5;
                            break;
                        case N6:
                            drawableResId = R.drawable.ic_xoss_g2_n6;
                            break;
                        case N7:
                            drawableResId = R.drawable.ic_xoss_g2_n7;
                            break;
                        case N8:
                            drawableResId = R.drawable.ic_xoss_g2_n8;
                            break;
                        default:
                            drawableResId = R.drawable.ic_device_logo;
                            break;
                    }
                }
                break;
            case 18:
                drawableResId = R.drawable.ic_smart_radar_small;
                break;
            case 19:
                drawableResId = R.drawable.ic_vortex;
                break;
            case 26:
                drawableResId = R.drawable.ic_home_cycle_plus_m2;
                break;
            case 27:
                drawableResId = R.drawable.ic_chileaf_600;
                break;
            case 28:
                // With a model present, type 28 first falls back to the generic logo. Only the A1
                // and A2 serials then replace it, and an unknown serial keeps the generic logo.
                if (model != null && !model.isEmpty()) {
                    drawableResId = R.drawable.ic_device_logo;
                    XossModelUtil.XossNAVSerial serial = XossModelUtil.XossNAVSerial.Companion.from(model);
                    if (serial != null) {
                        switch (serial) {
                            case A1:
                                drawableResId = R.drawable.ic_xoss_nav_logo_connected;
                                break;
                            case A2:
                                drawableResId = R.drawable.ic_nav_plus;
                                break;
                        }
                    }
                }
                break;
            case 29:
                drawableResId = R.drawable.ic_cycle_plus;
                break;
            case 31:
                drawableResId = R.drawable.ic_cbl1600x;
                break;
            case 32:
                drawableResId = R.drawable.ic_xoss_x_lab;
                break;
            case 33:
                drawableResId = R.drawable.ic_rock_bros_r1;
                break;
            case 35:
                drawableResId = R.drawable.ic_nebula_small_logo;
                break;
            case 36:
                drawableResId = R.drawable.ic_light_on;
                break;
            case 37:
                drawableResId = R.drawable.ic_glass_xlens;
                break;
            case 38:
                drawableResId = R.drawable.ic_batch_r1_small;
                break;
            default:
                drawableResId = R.drawable.ic_device_logo;
                break;
        }

        imageView.setImageResource(drawableResId);
    }

    /**
     * Uses the same device_type attribute as the ImageView adapters, but targets TextView. The
     * name comes from getDeviceNameResource, so unlisted types show the default name.
     */
    @BindingAdapter(value = {"device_type"})
    public static void setWithDeviceName(TextView textView, int device_type) {
        @StringRes int deviceNameResource = getDeviceNameResource(device_type);
        textView.setText(deviceNameResource);
    }

    /**
     * Delegates to getDeviceLogoResource. That mapping covers fewer types than setDeviceIcon and
     * uses a different default logo.
     */
    @BindingAdapter(value = {"device_type", "model"})
    public static void setWithDeviceLogo(ImageView imageView, int device_type, String model) {
        int deviceLogoResource = getDeviceLogoResource(device_type, model);
        imageView.setImageResource(deviceLogoResource);
    }

    /**
     * Types 26, 27, 29, 32 and 33 map to fixed logos, and 28 chooses between two by model. Every
     * other type, including 17 and 0, gets the default in the last branch.
     */
    public static int getDeviceLogoResource(int device_type, String model) {
        int deviceNameResource = R.drawable.ic_xoss_nav_logo_connected;
        switch (device_type) {
            case 26:
                deviceNameResource = R.drawable.ic_home_cycle_plus_m2;
                break;
            case 27:
                deviceNameResource = R.drawable.ic_chileaf_600;
                break;
            case 28:
                deviceNameResource = R.drawable.ic_xoss_nav_logo_connected;
                // Any non-null model that does not match the A1 model string, ignoring case, gets
                // the second logo. A null model keeps the first.
                if (model != null && !model.equalsIgnoreCase(XossModelUtil.XossNAVSerial.A1.getModel())) {
                    deviceNameResource = R.drawable.ic_nav_plus;
                }
                break;
            case 29:
                deviceNameResource = R.drawable.ic_cycle_plus;
                break;
            case 32:
                deviceNameResource = R.drawable.ic_xoss_x_lab;
                break;
            case 33:
                deviceNameResource = R.drawable.ic_rock_bros_r1;
                break;
            default:
                deviceNameResource = R.drawable.ic_xoss_g_plus;
                break;
        }

        return deviceNameResource;
    }

    /**
     * The adapter and the helper share one name. This one takes the Context from the view and sets
     * the resolved string, which is empty for states without a case.
     */
    @BindingAdapter(value = {"deviceState", "device_type"})
    public static void getDeviceStateString(TextView textView, XossDeviceConstants.DeviceUIState deviceState, int device_type) {
        String deviceStateString = getDeviceStateString(textView.getContext(), deviceState, device_type);
        textView.setText(deviceStateString);
    }

    /**
     * Builds a connection-state label. A null state is treated as offline, and the device's
     * display name is put into that message. For example, type 28 inserts the st_nav_name string
     * into st_device_is_offline.
     */
    public static String getDeviceStateString(Context context, XossDeviceConstants.DeviceUIState deviceState, int deviceType) {
        String deviceStateString = "";
        // The name is resolved before the null check because the offline message and the BUSY
        // message both insert it.
        String deviceName = context.getString(getDeviceNameResource(deviceType));
        if (deviceState == null) {
            return context.getString(R.string.st_device_is_offline, deviceName);
        }
        // A state with no case here leaves deviceStateString empty, so the view shows blank text.
        switch (deviceState) {
            case CONNECTED:
                deviceStateString = context.getString(R.string.device_sprint_home_status_connected);
                break;
            case CONNECTING:
                deviceStateString = context.getString(R.string.st_connecting);
                break;
            case CONNECT_FAIL:
                deviceStateString = context.getString(R.string.st_connection_lost);
                break;
            case SYNCING:
            case SYNCING_GNSS:
            case SYNCING_WORKOUT:
            case SYNCING_PROFILE:
                deviceStateString = context.getString(R.string.st_syncing);
                break;
            case BUSY:
                deviceStateString = context.getString(R.string.st_device_is_recording, deviceName);
                break;
            case DFU:
                deviceStateString = context.getString(R.string.message_upgrade_fw_starting);
                break;
            case INITIALZING:
                deviceStateString = context.getString(R.string.Initializing);
                break;
        }
        return deviceStateString;
    }

    // 连接status
    @BindingAdapter("address")
    public static void connectState(TextView textView, String address) {
        // Asks DeviceHelper whether the device at this address is connected. The answer is shown
        // as connected in green or disconnected in grey.
        boolean isConnected = DeviceHelper.isConnected(address);
        setDeviceStateString(textView, isConnected);
    }

    /**
     * Looks up by device type instead of address and uses the OrNull display, which blanks the
     * text when the device is not connected.
     */
    @BindingAdapter("connectStatusOrNull")
    public static void connectStateOrNull(TextView textView, int device_type) {
        boolean isConnected = DeviceHelper.isConnected(device_type);
        setDeviceStateStringOrNull(textView, isConnected);
    }

    // 1003 means the change concerns all device types
    @BindingAdapter({"address","id"})
    public static void connectStateOrNull(TextView textView, int id, int content) {
        // The attribute order binds address to id and id to content, so the value bound to address
        // is what isConnected is queried with. Any content other than 1003 refreshes only when it
        // equals that value, and otherwise the text stays as it was.
        if (content == 1003 || id == content) {
            boolean isConnected = DeviceHelper.isConnected(id);
            setDeviceStateStringOrNull(textView, isConnected);
        }
    }

    /**
     * Text and color are set together, so rebinding from connected to disconnected also resets the
     * green color to grey.
     */
    public static void setDeviceStateString(TextView textView, boolean isConnected) {
        if (isConnected){
            textView.setText(R.string.device_sprint_home_status_connected);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_gps_green_color));
        } else {
            textView.setText(R.string.st_disconnected);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.grey_999999));
        }
    }

    /**
     * Like setDeviceStateString, except that disconnected shows no text. An ImageTextView also
     * gets a connected drawable sized 6dp by 6dp that is added or removed with the state.
     */
    public static void setDeviceStateStringOrNull(TextView textView, boolean isConnected) {
        if (isConnected){
            textView.setText(R.string.device_sprint_home_status_connected);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_gps_green_color));
            // The instanceof check lets plain TextViews use this method too. Only ImageTextView
            // has the setDrawable and removeDrawable calls.
            if (textView instanceof ImageTextView) {
                Drawable drawable = ResourcesCompat.getDrawable(textView.getContext().getResources(), R.drawable.ic_xoss_g_connected, null);
                ((ImageTextView) textView).setDrawable(Gravity.NO_GRAVITY,drawable, DensityUtil.dp2px(6f) , DensityUtil.dp2px(6f));
            }
        } else {
            textView.setText("");
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.grey_999999));
            // The drawable has to be removed on disconnect. Otherwise a view rebound from
            // connected would keep showing the connected icon.
            if (textView instanceof ImageTextView) {
                ((ImageTextView) textView).removeDrawable(Gravity.NO_GRAVITY);
            }
        }
    }

    /**
     * When isLink is true, turns the HTML already in the view's text into clickable spans, so the
     * text must be set first. false changes nothing, not even a movement method set earlier.
     */
    @BindingAdapter("isLink")
    public static void setLinkText(TextView textView, boolean isLink) {
        if (isLink){
            textView.setText(new ClickableHtmlHelper(textView.getContext(), new ClickableHtmlHelper.LinkClickListener() {
                @Override
                public void onClick(String url) {
                    // Opens WebActivity with the tapped url as the web_url extra. The start uses
                    // the application context, which is why FLAG_ACTIVITY_NEW_TASK is set: Android
                    // requires it when an activity is started from outside an Activity.
                    Intent intent = new Intent(App.getContext(), WebActivity.class);
                    intent.putExtra("web_url", url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                    Log.e("click","on click link");
                }

                @Override
                public boolean drawUnderLine() {
                    return true;
                }

                @Override
                public int getColor() {
                    return R.color.blue_11aefa;
                }
            }).getClickableHtml(textView.getText()));

            // LinkMovementMethod sends taps on the spans to their click handlers. Without it the
            // links would be drawn but would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * A null code, or one that Languagei18n does not recognise, leaves the text unchanged.
     */
    @BindingAdapter("deviceLanguage")
    public static void setI18Text(TextView textView, String i18n) {
        if (i18n != null) {
            SGSettingsConstants.Languagei18n languagei18n = SGSettingsConstants.Languagei18n.Companion.fromType(i18n);
            if (languagei18n != null) {
                textView.setText(languagei18n.getLocaleName());
            }
        }
    }

    /**
     * The adapters from here through auto-pause share one pattern: a Companion.from lookup turns
     * the raw device setting into a definition, and text is set only on a match. An unknown value
     * keeps the previous text.
     */
    @BindingAdapter("deviceGender")
    public static void getGenderText(TextView textView, int i18n) {
        SGSettingsConstants.UserGenderTypeDef genderTypeDef = SGSettingsConstants.UserGenderTypeDef.Companion.from(i18n);
        if (genderTypeDef != null) {
            textView.setText(genderTypeDef.getTypeStrId());
        }
    }

    @BindingAdapter("deviceUnitType")
    public static void setUnitTypeText(TextView textView, int unitType) {
        SGSettingsConstants.UnitTypeDef unitTypeDef = SGSettingsConstants.UnitTypeDef.Companion.from(unitType);
        if (unitTypeDef != null) {
            textView.setText(unitTypeDef.getUnitNameId());
        }
    }

    @BindingAdapter("deviceTemperatureUnit")
    public static void setTemperatureUnitText(TextView textView, int unitType) {
        SGSettingsConstants.TemperatureUnitTypeDef temperatureUnitTypeDef = SGSettingsConstants.TemperatureUnitTypeDef.Companion.from(unitType);
        if (temperatureUnitTypeDef != null) {
            textView.setText(temperatureUnitTypeDef.getTypeStr());
        }
    }

    @BindingAdapter("deviceBackLight")
    public static void setBacklightTypeText(TextView textView, int unitType) {
        SGSettingsConstants.BacklightTypeDef backlightTypeDef = SGSettingsConstants.BacklightTypeDef.Companion.from(unitType);
        if (backlightTypeDef != null) {
            textView.setText(backlightTypeDef.getTypeStrId());
        }
    }

    /**
     * Key tone is a boolean setting, so its lookup takes true or false rather than an int code.
     */
    @BindingAdapter("deviceKeyTone")
    public static void setKeyToneTypeText(TextView textView, boolean unitType) {
        SGSettingsConstants.KeyToneTypeDef keyToneTypeDef = SGSettingsConstants.KeyToneTypeDef.Companion.from(unitType);
        if (keyToneTypeDef != null) {
            textView.setText(keyToneTypeDef.getTypeStrId());
        }
    }

    @BindingAdapter("deviceAutoResume")
    public static void setAutoPauseTypeText(TextView textView, int unitType) {
        SGSettingsConstants.AutoPauseTypeDef pauseTypeDef = SGSettingsConstants.AutoPauseTypeDef.Companion.from(unitType);
        if (pauseTypeDef != null) {
            textView.setText(pauseTypeDef.getTypeStrId());
        }
    }

    /**
     * Adds " w" to the raw number, so 250 shows "250 w". 0 also prints as "0 w", unlike
     * wheel_size.
     */
    @BindingAdapter(value = {"user_ftp"})
    public static void setUserFtp(TextView textView, int user_ftp) {
        textView.setText( user_ftp + " w");
    }

    /**
     * 0 counts as unset and shows the gear-edit hint. Any other value is printed with an mm
     * suffix, so 2096 gives "2096 mm".
     */
    @BindingAdapter(value = {"wheel_size"})
    public static void setWheelSize(TextView textView, int wheel_size) {
        if (wheel_size != 0) {
            textView.setText( wheel_size + " mm");
        } else {
            textView.setText(R.string.gear_edit_hint_desc);
        }

    }

    /**
     * Tracks the delayed show task still pending for each view, so that a newer binding can cancel
     * it before it runs. Both adapters below share this map.
     */
    private static final Map<View, Runnable> pendingShowRunnables = new WeakHashMap<>();

    /**
     * Only the latest value counts. If syncing goes false and then true within 300 ms, the pending
     * show is cancelled and the button stays GONE instead of reappearing.
     */
    @BindingAdapter(value = "sync_btn_visible")
    public static void setBtnVisibleDelay(Button btn, boolean isSyncing) {
        btn.removeCallbacks(pendingShowRunnables.remove(btn));
        if (isSyncing == false) {
            // Showing waits 300 ms while hiding happens at once, so a short gap in syncing does
            // not make the button flash.
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    // The task removes its own map entry before showing the view, so a later
                    // binding finds nothing stale to cancel.
                    pendingShowRunnables.remove(btn);
                    btn.setVisibility(View.VISIBLE);
                }
            };
            pendingShowRunnables.put(btn, show);
            btn.postDelayed(show, 300);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * ImageView version of the Button adapter, using the same map and the same 300 ms rule. The
     * view type decides which of the two runs.
     */
    @BindingAdapter(value = "sync_btn_visible")
    public static void setImageViewVisibleDelay(ImageView btn, boolean isSyncing) {
        btn.removeCallbacks(pendingShowRunnables.remove(btn));
        if (isSyncing == false) {
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    pendingShowRunnables.remove(btn);
                    btn.setVisibility(View.VISIBLE);
                }
            };
            pendingShowRunnables.put(btn, show);
            btn.postDelayed(show, 300);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * Divides used (total minus remain) and total by 1024 to fill the string's two float
     * arguments. With total 2048 and remain 512 they are 1.5 and 2.0.
     */
    @BindingAdapter(value = {"storageRemain", "storageTotal"}, requireAll = true)
    public static void setStorageMemory(TextView textView, long remain, long total) {
        textView.setText(textView.getContext().getString(R.string.st_memory_usage_mb, (total - remain) / 1024f, total / 1024f));
    }

    /**
     * Drives the progress bar with the same used/total fraction as setStorageMemory. A total of
     * zero or less skips the division and resets progress to 0.
     */
    @BindingAdapter(value = {"storageRemain", "storageTotal"}, requireAll = true)
    public static void setMemoryUsageProgress(ProgressBar progressBar, long remain, long total) {
        if (total > 0) {
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            df.setDecimalFormatSymbols(dfs);
            // Rounds the used fraction to two decimals with the '.'-separator format so
            // Float.parseFloat can read it. For example, remain 300 of total 1000 gives 0.70,
            // drawn as progress 70 on the assumed maximum of 100.
            float num = Float.parseFloat(df.format((double) (total - remain) / total));//返回的是String类型
            // With a single value, ofInt animates from the bar's current progress. The duration is
            // num times 1000 ms but never under 300 ms, so 0.70 takes 700 ms and 0.10 takes 300
            // ms.
            ObjectAnimator.ofInt(progressBar, "progress", (int) (num * 100))
                    .setDuration(Math.max(300, (long) (num * 1000)))
                    .start();
        } else {
            progressBar.setProgress(0);
        }
    }

    /**
     * 0 shows the turn-off string. Otherwise the number goes through Unit.convertcmS2Kmh into km/h
     * text, and SpeedUnit supplies the value and label for the unit code. A null code clears the
     * text.
     */
    @BindingAdapter(value = {"speed", "speed_unit"}, requireAll = true)
    public static void setSpeedContentText(TextView textView, int speed, String unitTypeString) {
        if (speed == 0) {
            textView.setText(R.string.device_sprint_settings_turn_off);
        } else {
            String kmhTextString = Unit.convertcmS2Kmh(speed + "");
            SpeedUnit speedValue = new SpeedUnit(kmhTextString);
            if (unitTypeString != null) {
                textView.setText(speedValue.getValueBy(unitTypeString) + speedValue.getUnitString(unitTypeString));
            } else {
                textView.setText("");
            }
        }
    }

    @BindingAdapter("fileSize")
    public static void fileSize(TextView textView, long fileSize) {
        textView.setText(FileSizeFormatter.formatFileSize(fileSize));
    }

    /**
     * uploadData is compared with System.currentTimeMillis, so it is epoch milliseconds. The age
     * in whole seconds picks one bucket: just now, minutes, hours, days under 7, weeks under 100
     * days, then months. For example, 5400 s is 1.5 h and shows 1 hour.
     */
    public static String getFriendlyTimeInterval(Context context, long uploadData) {
        // A timestamp in the future gives a negative age, which falls into the just-now branch.
        long aa = (System.currentTimeMillis() - uploadData)/1000;
        if (aa < 60) {
            return context.getString(R.string.st_just_now);
        } else if (aa >= 60 && aa < 60 * 60) {
            long x = aa / 60;
            return context.getString(R.string.st_x_minutes_ago, String.valueOf(x <= 0 ? 1 : x));
        } else if (aa >= 60 * 60 && aa < 60*60*24) {
            long x = aa / (60 * 60);
            return context.getString(R.string.st_x_hours_ago, String.valueOf(x <= 0 ? 1 : x));
        } else if (aa >= 60*60*24 && aa < 60 * 24*60*7) {
            long x = aa / (60*24*60);
            return context.getString(R.string.st_x_days_ago, String.valueOf(x <= 0 ? 1 : x));
        } else if (aa >= 60 * 24*60*7 && aa < 60*24*60*100) {
            // Weeks cover day 7 up to day 99, so 99 days divides down to 14 weeks.
            long x = aa / (60 * 24*60*7);
            return context.getString(R.string.st_x_weeks_ago, String.valueOf(x <= 0 ? 1 : x));
        } else {
            // Past 100 days the count is whole 30-day months, so 250 days gives 8.
            long x = aa / (60*24*60*30);
            return context.getString(R.string.st_x_months_ago, String.valueOf(x <= 0 ? 1 : x));
        }
    }

    // region 数据绑定
    /**
     * 邦迪mPlusCadenceValue不为null,显示view
     */
    @BindingAdapter("setFGDeviceSettingVisible")
    public static void setFGDeviceSettingVisible(View view, Object mPlusCadenceValue) {
        // Only nullness matters. Any non-null value, including 0 or false, shows the view.
        if (mPlusCadenceValue != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Three-attribute version: visibility depends only on DeviceSettingSupportUtil's check for
     * this type, model and setting value.
     */
    @BindingAdapter(value = {"device_type", "dViseValue", "model_number"})
    public static void setDeviceItemVisible(View view, int deviceType, int dViseValue, String model_number) {
        if (DeviceSettingSupportUtil.Companion.isSupport(deviceType, model_number, dViseValue)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the view when the device supports dViseValue and dCadaceValue is not null.
     */
    @BindingAdapter(value = {"device_type", "dViseValue", "model_number", "dviseValue"}, requireAll = true)
    public static void setDeviceItemVisible(View view, int deviceType, int dViseValue, String model_number, Object dCadaceValue) {

        // Both conditions must hold. The fourth attribute, dviseValue, differs from dViseValue
        // only by case, and it is the one bound to dCadaceValue.
        if (DeviceSettingSupportUtil.Companion.isSupport(deviceType, model_number, dViseValue)) {
            if (dCadaceValue != null) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the view when deviceState is true and the device supports dViseValue.
     */
    @BindingAdapter(value = {"deviceState", "device_type", "dViseValue", "model_number"}, requireAll = true)
    public static void supportWithState(View view, boolean deviceState, int deviceType, int dViseValue, String model_number) {

        // deviceState is tested first, so the support lookup is skipped whenever it is false.
        if (deviceState) {
            if (DeviceSettingSupportUtil.Companion.isSupport(deviceType, model_number, dViseValue)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Reads index 0 on the m path and index 1 on the f path, then divides by ten. For example, raw
     * 725 becomes "725.0", then 72.50, printed as 72.5.
     */
    @BindingAdapter(value = {"user_weight", "setting_unit"}, requireAll = true)
    public static void setFGDeviceUserWeight(TextView textView, SprintDecimal value, String unitType) {
        String uw = "";
        if (value != null) {
            if (unitType.equals("m")) {
                uw = getValueDiv10("" + Double.parseDouble(value.getValue(0, false)));
            } else if (unitType.equals("f")) {
                uw = getValueDiv10("" + Double.parseDouble(value.getValue(1, false)));
            }
        }
        // Nothing is set when uw is empty (a null value, or a code other than m or f) or parses to
        // zero, so the view keeps its old text.
        if (uw != null && !uw.isEmpty()) {
            if (Double.parseDouble(uw) != 0) {
                // kg is uw divided by ten again, but WeightUnit is used here only for its unit
                // label. The number shown is uw itself.
                double kg = Double.parseDouble(uw) / 10.0;
                WeightUnit weightUnit = new WeightUnit(kg + "");
                textView.setText(uw + (value != null ? unitType.equals("m") ? weightUnit.getUnitString("m") :
                        weightUnit.getUnitString("f") : ""));
            }
        }

    }

    /**
     * Any code other than m takes the imperial path. Metric divides by ten with pattern 0 and
     * half-even rounding, so raw 1755 gives 176. Imperial uses 0.00, so raw 59 gives 5.90. An
     * empty or zero result leaves the text unchanged.
     */
    @BindingAdapter(value = {"user_height", "setting_unit"}, requireAll = true)
    public static void setFGDeviceUserHeight(TextView textView, SprintDecimal value, String unitType) {
        String uw = "";
        if (value != null) {
            if (unitType.equals("m")) {
                uw = getValueDiv10(value.getValue(0, false), "0");
            } else {
                uw = getValueDiv10(value.getValue(1, false), "0.00");
            }
        }

        if (uw != null && !uw.isEmpty()) {
            if (Double.parseDouble(uw) != 0) {
                double kg = Double.parseDouble(uw) / 10.0;
                // HeightUnit gets the truncated value only to supply the metric label. The
                // imperial label is the fixed Ft.
                HeightUnit heightUnit = new HeightUnit(((int)kg) + "");
                textView.setText(uw + (unitType.equals("m") ? heightUnit.getUnitString("m") : "Ft"));
            }
        }

    }

    /**
     * The offset is a float in hours. Positive values get a plus sign, zero gets a leading space,
     * and negative values get a minus and their absolute value. For example, 8 shows +8.0 and -5.5
     * shows -5.5.
     */
    @BindingAdapter(value = {"fgdevice_gtm"})
    public static void setFGTimeZoneText(TextView textView, float fgdevice_gtm) {
        String gtm = "";
        gtm = fgdevice_gtm > 0 ? ("+" + fgdevice_gtm) : (fgdevice_gtm == 0 ? (" " + fgdevice_gtm) : ("-" + Math.abs(fgdevice_gtm)));
        textView.setText(gtm);
    }

    /**
     * Auto-pause is a boolean here. A definition is set only when the lookup matches.
     */
    @BindingAdapter(value = {"fgdevice_auto_pause_type"})
    public static void setFGAutoPauseTypeText(TextView textView, boolean auto_pause_type) {
        FGSettingsConstants.AutoPauseTypeDef pauseTypeDef = FGSettingsConstants.AutoPauseTypeDef.Companion.from(auto_pause_type);
        if (pauseTypeDef != null) {
            textView.setText(pauseTypeDef.getTypeStrId());
        }
    }

    /**
     * Same method name as the boolean auto-pause adapter. The int parameter keeps the two
     * overloads apart, and this one is bound to the language attribute.
     */
    @BindingAdapter(value = {"fgdevice_language_type"})
    public static void setFGAutoPauseTypeText(TextView textView, int language_type) {
        FGSettingsConstants.Language languageType = FGSettingsConstants.Language.Companion.fromType(language_type);
        if (languageType != null) {
            textView.setText(languageType.getLocaleName());
        }
    }

    /**
     * Uses the same index 0 or 1 choice and divide-by-ten as the FG weight, so raw 255 gives 25.5.
     */
    @BindingAdapter(value = {"fgdevice_speed", "setting_unit"}, requireAll = true)
    public static void setFGSpeedContentText(TextView textView, SprintDecimal speedValuePoint, String unitTypeString) {
        String speedString = "";
        if (speedValuePoint != null) {
            if (unitTypeString.equals("m")) {
                speedString = getValueDiv10(speedValuePoint.getValue(0, false));
            } else if (unitTypeString.equals("f")) {
                speedString = getValueDiv10(speedValuePoint.getValue(1, false));
            }
        }

        // Empty, zero or negative speed shows the turn-off string. parseDouble is reached only
        // when the string is non-empty.
        if (speedString != null && !speedString.isEmpty() && Double.parseDouble(speedString) > 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0");
            decimalFormat.setDecimalFormatSymbols(dfs);
            // Any code other than m is passed to SpeedUnit as f. Only the label is read back, and
            // the number shown is speedString.
            String valueStyle = unitTypeString.equals("m") ? "m" : "f";
            SpeedUnit speedUnit = new SpeedUnit("" + speedString, valueStyle, decimalFormat);
            textView.setText(speedString + speedUnit.getUnitString(valueStyle));
        } else {
            textView.setText(R.string.device_sprint_settings_turn_off);
        }
    }
    // endregion

    @BindingAdapter(value = {"build_route_line_type"})
    public static void setBuildRouteLineType(ImageView img, int buildRouteLineType) {
        // 0 gets the bike icon and 2 the walking icon. Every other value, including 1, gets the
        // straight-line icon. setBuildRouteLineTypeText uses the same mapping for text.
        if (buildRouteLineType == 0) {
            img.setImageResource(R.drawable.ic_route_line_bike);
        } else if (buildRouteLineType == 2) {
            img.setImageResource(R.drawable.ic_route_line_walking);
        } else {
            img.setImageResource(R.drawable.ic_route_line_straight);
        }
    }

    @BindingAdapter(value = {"sport_type"})
    public static void setRouteSportType(ImageView img, int sportType) {

        // 2 gives running and 1 gives walking. 3 and every unlisted value give cycling.
        if (sportType == 3) {
            img.setImageResource(R.drawable.history_type_cycling);
        } else if (sportType == 2) {
            img.setImageResource(R.drawable.history_type_running);
        } else if (sportType == 1) {
            img.setImageResource(R.drawable.history_type_walking);
        } else {
            img.setImageResource(R.drawable.history_type_cycling);
        }
    }

    @BindingAdapter(value = {"build_route_line_type"})
    public static void setBuildRouteLineTypeText(TextView textView, int buildRouteLineType) {
        if (buildRouteLineType == 0) {
            textView.setText(R.string.st_line_type_bike);
        } else if (buildRouteLineType == 2) {
            textView.setText(R.string.st_line_type_walking);
        } else {
            textView.setText(R.string.st_line_type_straight);
        }
    }

    /**
     * Multiplies by BigDecimal 0.1 instead of dividing a double, so the decimal digits stay exact.
     * The result prints with at most one decimal and no forced decimal, so 725 gives 72.5 and 720
     * gives 72. Non-numeric input throws NumberFormatException.
     */
    public static String getValueDiv10(String value) {
        BigDecimal b2 = new BigDecimal("0.1");
        BigDecimal deviceValue = new BigDecimal(value);
        BigDecimal setUwBig = deviceValue.multiply(b2);
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setDecimalFormatSymbols(dfs);//相当重要，入参位dfs（前面构建好了的）
        decimalFormat.setMinimumFractionDigits(0); //设置控制保留小数点后几位
        value = decimalFormat.format(setUwBig);
        return value;
    }

    /**
     * The caller picks the pattern, which sets the decimals: 0 gives none, and 0.00 always gives
     * two, with half-even rounding.
     */
    public static String getValueDiv10(String value, String style) {
        BigDecimal b2 = new BigDecimal("0.1");
        BigDecimal deviceValue = new BigDecimal(value);
        BigDecimal setUwBig = deviceValue.multiply(b2);
        DecimalFormat decimalFormat = new DecimalFormat(style);
        decimalFormat.setDecimalFormatSymbols(dfs);//相当重要，入参位dfs（前面构建好了的）
        value = decimalFormat.format(setUwBig);
        return value;
    }
    /**
     * The inverse of getValueDiv10: it multiplies by ten with the same one-decimal output, so 72.5
     * gives 725 and 7.25 gives 72.5.
     */
    public static String getValueX10(String value) {
        BigDecimal b2 = new BigDecimal("10");
        BigDecimal deviceValue = new BigDecimal(value);
        BigDecimal setUwBig = deviceValue.multiply(b2);
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setDecimalFormatSymbols(dfs);//相当重要，入参位dfs（前面构建好了的）
        decimalFormat.setMinimumFractionDigits(0); //设置控制保留小数点后几位
        value = decimalFormat.format(setUwBig);
        return value;
    }

    /**
     * A null location leaves the image unchanged, and the Hand location overrides the name.
     * Otherwise the name is matched case-insensitively against the two substrings in the order
     * shown. A name matching neither keeps the old image, and a null name gets the first icon.
     */
    @BindingAdapter(value = {"hr_bodySensor_device_type", "hr_bodySensor"})
    public static void hrBodySensor(ImageView textView, String device_name, BodySensorLocation hrBodySensor) {
        // /1.X2  2.xoss  /3.handle
        if (hrBodySensor != null) {
            if (hrBodySensor == BodySensorLocation.Hand) { //  3.handle
                textView.setImageResource(R.drawable.ic_xoss_heart_rate_hand);
            } else {
                if (device_name != null) {
                    if (device_name.toLowerCase().contains("x2")) {// 1.X2
                        textView.setImageResource(R.drawable.ic_device_hr_x2);
                    } else if (device_name.toLowerCase().contains("xoss")) { // 2.xoss
                        textView.setImageResource(R.drawable.ic_xoss_heartrate);
                    }
                } else {
                    textView.setImageResource(R.drawable.ic_device_hr_x2);
                }
            }
        }
    }

    /**
     * deviceGMT is an offset in seconds. Hours are truncated toward zero and padded to two digits,
     * and minutes come from the remainder. For example, 19800 gives GMT+05:30 and -12600 gives
     * GMT-03:30.
     */
    @BindingAdapter(value = {"deviceGMT"})
    public static void setSGTimeZoneText(TextView textView, long deviceGMT) {
        String gtm = "";
        String posString = "";
        long hour = (deviceGMT / 3600);
        if (Math.abs(hour) < 10) {
            posString = "0" + Math.abs(hour);
        } else {
            posString = Math.abs(hour) + "";
        }

        if (hour >= 0) {
            gtm = "+" + posString;
        } else {
            gtm = "-" + posString;
        }

        long secondRest = (Math.abs(deviceGMT) - Math.abs(hour) * 3600) / 60;
        if (secondRest == 0) {
            gtm += ":00";
        } else {
            gtm += (":" + secondRest);
        }

        textView.setText("GMT" + gtm);
    }


    /**
     * requireAll false lets a layout leave the attribute out. A null value leaves the enabled
     * state unchanged.
     */
    @BindingAdapter(value = {"enable"}, requireAll = false)
    public static void setEnable(View textView, Boolean enable) {
        if (enable != null){
            textView.setEnabled(enable);
        }

    }

    /**
     * A null or false is_auto_off, a null duration or a duration of zero or less all show the
     * close string. 60 s or more shows whole minutes capped at 60 with a fixed minutes suffix, so
     * 150 gives 2. Under 60 shows the seconds.
     */
    @BindingAdapter(value = {"auto_off_duration", "is_auto_off"}, requireAll = true)
    public static void friendlySeconds(TextView textView, Integer auto_off_duration, Boolean is_auto_off) {
        if (is_auto_off == null || !is_auto_off) {
            textView.setText(R.string.close);
        } else {
            if (auto_off_duration != null) {
                if (auto_off_duration > 0) {
                    if (auto_off_duration >= 60) {
                        textView.setText(Math.min(60, auto_off_duration / 60) + "分钟");
                    } else {
                        textView.setText(Math.min(60, auto_off_duration) + "秒");
                    }
                } else {
                    textView.setText(R.string.close);
                }
            } else {
                textView.setText(R.string.close);
            }
        }
    }

    /**
     * A null state, or one without a case, shows the unconnected icon, the same as UNCONNECTED.
     */
    @BindingAdapter(value = {"light_state"})
    public static void setLightStateView(ImageView imageView, LightDeviceState light_state) {
        if (light_state != null) {
            switch (light_state) {
                case OFF:
                    imageView.setImageResource(R.drawable.ic_light_off);
                    break;
                case ON:
                    imageView.setImageResource(R.drawable.ic_light_on);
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
     * requireAll false lets either attribute be missing. Only an explicit false isSupportNight
     * hides the switch, and null counts as supported. OFF and ON show the matching switch icon,
     * and every other state, including null, hides it.
     */
    @BindingAdapter(value = {"light_state", "isSupportNight"},requireAll = false)
    public static void setLightOpenView(ImageView imageView, LightDeviceState light_state, Boolean isSupportNight) {
        if (isSupportNight != null && !isSupportNight) {
            imageView.setVisibility(View.GONE);
        } else {
            if (light_state != null) {
                switch (light_state) {
                    case OFF:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_light_switcher_off);
                        break;
                    case ON:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_light_switcher_on);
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


    }


    /**
     * The Charging and ChargeDone modes hide the panel with INVISIBLE, which keeps its layout
     * space. Otherwise, including when the status or mode is null, only the ON light state shows
     * it.
     */
    @BindingAdapter(value = {"light_state", "machine_status"})
    public static void setNebulaPanelViewVisible(RecyclerView recyclerView, LightDeviceState light_state, LightMachineStatus machineStatus) {
        if (machineStatus != null && machineStatus.getModeType() != null) {
            switch (machineStatus.getModeType()) {
                case Charging:
                case ChargeDone:
                    recyclerView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    if (light_state != null) {
                        switch (light_state) {
                            case OFF:
                                recyclerView.setVisibility(View.INVISIBLE);
                                break;
                            case ON:
                                recyclerView.setVisibility(View.VISIBLE);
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
            if (light_state != null) {
                switch (light_state) {
                    case OFF:
                        recyclerView.setVisibility(View.INVISIBLE);
                        break;
                    case ON:
                        recyclerView.setVisibility(View.VISIBLE);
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
     * OFF and ON both count as connected, because the light is reachable either way. Null,
     * UNCONNECTED and any other state show disconnected.
     */
    @BindingAdapter(value = {"light_state"})
    public static void setLightStateText(TextView textView,  LightDeviceState bleDeviceLightState) {
        if (bleDeviceLightState != null) {
            switch (bleDeviceLightState) {
                case OFF:
                    textView.setText(R.string.device_detail_state_connected);
                    break;
                case ON:
                    textView.setText(R.string.device_detail_state_connected);
                    break;
                case UNCONNECTED:
                    textView.setText(R.string.device_detail_state_disconnect);
                    break;
                default:
                    textView.setText(R.string.device_detail_state_disconnect);
                    break;
            }
        } else {
            textView.setText(R.string.device_detail_state_disconnect);
        }
    }

    /**
     * Reserved0, a null status or a null type clears the text. A light type without a case here
     * leaves the text as it was.
     */
    @BindingAdapter(value = {"machine_status"})
    public static void setLightTypeName(TextView textView, LightMachineStatus machineStatus) {
        if (machineStatus != null && machineStatus.getLightType() != null) {
            switch (machineStatus.getLightType()) {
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
     * Four bands of 25, each with an inclusive upper bound: 25 gives the first icon, 26 the second
     * and 100 the fourth. Values outside 0 to 100, negatives included, also get the fourth.
     */
    @BindingAdapter(value = {"setBatteryImg"})
    public static void setBatteryImg(ImageView imageView, int battery) {
        if (0 <= battery && battery <= 25) {
            imageView.setImageResource(R.drawable.ic_battery1);
        } else if (25 < battery && battery <= 50) {
            imageView.setImageResource(R.drawable.ic_battery2);
        } else if (50 < battery && battery <= 75) {
            imageView.setImageResource(R.drawable.ic_battery3);
        } else if (75 < battery && battery <= 100) {
            imageView.setImageResource(R.drawable.ic_battery4);
        } else {
            imageView.setImageResource(R.drawable.ic_battery4);
        }
    }

    /**
     * Maps the status enum onto the same four icons. Reserved, Full, Charging, null and any
     * unlisted value all get the fourth.
     */
    @BindingAdapter(value = {"setBatteryImg"})
    public static void setBatteryImg(ImageView imageView, BatteryStatus batteryStatus) {
        if (batteryStatus == BatteryStatus.Low) {
            imageView.setImageResource(R.drawable.ic_battery1);
        } else if (batteryStatus == BatteryStatus.Middle) {
            imageView.setImageResource(R.drawable.ic_battery2);
        } else if (batteryStatus == BatteryStatus.Good) {
            imageView.setImageResource(R.drawable.ic_battery3);
        } else if (batteryStatus == BatteryStatus.Reserved ||
                batteryStatus == BatteryStatus.Full ||
                batteryStatus == BatteryStatus.Charging) {
            imageView.setImageResource(R.drawable.ic_battery4);
        } else {
            imageView.setImageResource(R.drawable.ic_battery4);
        }
    }

    /**
     * Types without a case, such as 17 and 0, keep the default name set first. setWithDeviceName
     * and getDeviceStateString both rely on this lookup, so a change here alters both the name
     * labels and the state messages.
     */
    @StringRes
    public static int getDeviceNameResource(int device_type) {
        @StringRes int deviceNameResource = R.string.device_xoss_g_and_g_plus;
        switch (device_type) {
            case 9:
                deviceNameResource = R.string.device_sprint_title;
                break;
            case 26:
                deviceNameResource = R.string.device_cycplus_m2;
                break;
            case 27:
                deviceNameResource = R.string.device_chileaf_600;
                break;
            case 28:
                deviceNameResource = R.string.st_nav_name;
                break;
            case 29:
                deviceNameResource = R.string.device_cycplus_m1;
                break;
            case 32:
                deviceNameResource = R.string.st_x_lab;
                break;
            case 33:
                deviceNameResource = R.string.st_rock_bros_r1;
                break;
            case 37:
                deviceNameResource = R.string.device_ilens;
                break;
        }
        return deviceNameResource;
    }
}
