/*
 * Lays out one main dashboard reading with four smaller readings beside it, temperature and heart
 * rate in a left group and power and cadence in a right group, and keeps their visibility and text
 * color in step with sensor connection state. prepareView has to run first: it looks up every
 * child view and prepares the side views, and later calls such as setEditState, onAnimate and
 * setOnClickListener use mainGroup or those views without checks. bind, apply and update run the
 * inherited behavior for the main reading, then forward the same call to each side view that was
 * found. refreshBleData recomputes all visibility from the theme type, sporting state, edit mode
 * and connection flags, and is reached from bind, update, setEditState and onAnimate.
 */
package im.xingzhe.view.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.R;
import im.xingzhe.model.sport.BleConnectionState;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportMainDigitalItem;
import im.xingzhe.view.theme.ITheme;

import java.util.Observable;

public class MainSportItemView extends DigitalSportItemView {

    private ViewGroup mainGroup;
    private ViewGroup leftGroup;
    private ViewGroup rightGroup;

    private DigitalSportItemView temperatureItemView;
    private SmartDigitalSportItemView heartRateItemView;
    private DigitalSportItemView powerItemView;
    private SmartDigitalSportItemView cadenceItemView;

    private ISportDeviceClickListener deviceClickListener;
    private OnClickListener listenerDelegate;

    public MainSportItemView(Context context) {
        this(context, null);
    }

    public MainSportItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainSportItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Prepares each given view and gives it the same text size; there is no null check in the
     * loop, so every view passed in must have been found by prepareView.
     */
    private void initItemView(int displayTextSize, DigitalSportItemView... itemViews) {
        for (DigitalSportItemView itemView : itemViews) {
            itemView.prepareView();
            itemView.setTextSize(displayTextSize);
        }
    }

    /**
     * Writes visibility only when it differs from the wanted value, so repeated refreshes leave an
     * unchanged view alone. When hiding, notShowVisibility chooses INVISIBLE, which keeps the
     * view's space, or GONE, which frees it.
     */
    private void showView(View view, boolean show, int notShowVisibility) {
        if (show) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() != notShowVisibility) {
                view.setVisibility(notShowVisibility);
            }
        }

    }

    /**
     * Outside a ride or in edit mode every item the theme allows is shown; during a ride an item
     * shows only while its sensor is connected. A hidden side group becomes INVISIBLE when the
     * opposite side has a connected sensor, so the layout keeps its shape, and GONE otherwise.
     * Example: sporting, not editing, theme 1, only heart rate connected: showLeft is true and
     * showRight false, so the left group shows heart rate with temperature GONE, and the right
     * group becomes INVISIBLE because showLeft is true.
     */
    private void refreshBleData(BleConnectionState bleConnectionState) {

        boolean temperatureConnect = bleConnectionState != null
                && bleConnectionState.isQiConnected();

        boolean powerConnect = bleConnectionState != null
                && bleConnectionState.isQiConnected();

        boolean cadenceConnect = bleConnectionState != null
                && bleConnectionState.hasCadenceConnected();
        boolean heartRateConnect = bleConnectionState != null
                && bleConnectionState.hasHeartRateConnected();

        // theme types 1 and 2 show the temperature, power and cadence items
        int theme = mTheme == null ? 1 : mTheme.getType();
        // Heart rate does not depend on the theme type, and a null theme counts as type 1.
        boolean showTemperature = theme == 1 || theme == 2;
        boolean showPower = theme == 1 || theme == 2;
        boolean showCadence = theme == 1 || theme == 2;

        boolean isSporting = mSportData != null && mSportData.isSporting();

        // && binds tighter than ||, so showLeft is true when heart rate is connected, or when
        // temperature is both allowed by the theme and connected.
        boolean showLeft = showTemperature && temperatureConnect || heartRateConnect;
        boolean showRight = showPower && powerConnect || showCadence && cadenceConnect;

        boolean isEditMode = mSportData != null && mSportData.getSportContext().isEditMode();

        showView(leftGroup, !isSporting || isEditMode || showLeft,
                showRight ? View.INVISIBLE : View.GONE);
        showView(temperatureItemView, showTemperature && (!isSporting || isEditMode || temperatureConnect),
                View.GONE);
        showView(heartRateItemView, !isSporting || isEditMode || heartRateConnect,
                View.GONE);

        showView(rightGroup, !isSporting || isEditMode || showRight,
                showLeft ? View.INVISIBLE : View.GONE);
        showView(powerItemView, showPower && (!isSporting || isEditMode || powerConnect),
                View.GONE);
        showView(cadenceItemView, showCadence && (!isSporting || isEditMode || cadenceConnect),
                View.GONE);

        // Only cadence and heart rate get connection-dependent text color here.
        applyColor(cadenceItemView, mTheme, "sport_cadence_font_color", cadenceConnect);
        applyColor(heartRateItemView, mTheme, "sport_heart_rate_font_color", heartRateConnect);
    }

    /**
     * Both colors start as the grey resource. With a theme, connected text takes the theme color
     * under colorKey, with the grey passed as the second argument, and disconnected text takes the
     * theme's sport_font_color. A view whose digit TextView is null is left unchanged.
     */
    private void applyColor(DigitalSportItemView itemView, @Nullable ITheme theme, String colorKey,
                            boolean connect) {
        int backColor = ResourcesCompat.getColor(getResources(), R.color.grey_333333, getContext().getTheme());
        int fontColor = ResourcesCompat.getColor(getResources(), R.color.grey_333333, getContext().getTheme());

        if (theme != null) {
            backColor = theme.getColor("sport_font_color");
            fontColor = theme.getColor(colorKey, fontColor);
        }

        final TextView textView = itemView.digitalTextView;
        if (textView != null) {
            textView.setTextColor(connect ? fontColor : backColor);
        }
    }

    /**
     * The listener is attached to mainGroup, not to this view, and the wrapper passes this view
     * rather than mainGroup to it. The wrapper reads listenerDelegate at click time, and passing
     * null clears mainGroup's listener. Needs prepareView to have set mainGroup.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        listenerDelegate = l;
        mainGroup.setOnClickListener(l == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerDelegate != null) {
                    listenerDelegate.onClick(MainSportItemView.this);
                }
            }
        });
    }

    /**
     * The edit background appears only when editing and modification is allowed. Visibility is
     * then refreshed because edit mode shows every item. Both mTheme and mSportData are read
     * without null checks, so both must be set beforehand.
     */
    @Override
    public void setEditState(boolean isEdit, boolean canModify) {
        ITheme theme = this.mTheme;
        mainGroup.setBackground(isEdit && canModify
                ? theme.getDrawable("dashboard_sport_item_edit_bg")
                : null
        );
        refreshBleData(mSportData.getBleState());
    }

    /**
     * Colors here follow the sport context's hasHeartRate and hasCadence, not a BleConnectionState
     * as in refreshBleData; the theme is dereferenced at the end, so it must not be null.
     */
    @Override
    public void apply(ITheme theme) {
        super.apply(theme);

        if (temperatureItemView != null) {
            temperatureItemView.apply(theme);
        }

        if (heartRateItemView != null) {
            heartRateItemView.apply(theme);

            boolean heartRateConnect = mSportData != null && mSportData.getSportContext().hasHeartRate();
            applyColor(heartRateItemView, theme, "sport_heart_rate_font_color", heartRateConnect);
        }

        if (powerItemView != null) {
            powerItemView.apply(theme);
        }

        if (cadenceItemView != null) {
            cadenceItemView.apply(theme);

            boolean cadenceConnect = mSportData != null && mSportData.getSportContext().hasCadence();
            applyColor(cadenceItemView, theme, "sport_cadence_font_color", cadenceConnect);
        }

        // Theme type 2 overrides the main reading's text color set by the inherited apply.
        if(theme.getType() == 2){
            digitalTextView.setTextColor(getResources().getColor(R.color.color_009dc6));
        }
    }


    /**
     * The result ORs the base bind with each side view's bind, so it is true when any of them
     * returned true. Data that is not a SportMainDigitalItem binds only the main reading, but its
     * BLE state still drives the visibility refresh.
     */
    @Override
    public boolean bind(ISportItem data) {
        boolean result = super.bind(data);

        if (data instanceof SportMainDigitalItem) {
            if (temperatureItemView != null) {
                result |= temperatureItemView.bind(((SportMainDigitalItem) data).getTemperatureItem());
            }

            if (heartRateItemView != null) {
                result |= heartRateItemView.bind(((SportMainDigitalItem) data).getHeartRateItem());
            }

            if (powerItemView != null) {
                result |= powerItemView.bind(((SportMainDigitalItem) data).getPowerItem());
            }

            if (cadenceItemView != null) {
                result |= cadenceItemView.bind(((SportMainDigitalItem) data).getCadenceItem());
            }
        }

        refreshBleData(data.getBleState());
        return result;
    }

    /**
     * Stores the listener and wraps it for each side view. The wrappers read the field at click
     * time, so a later call changes what they do. If this runs before prepareView the side views
     * are still null and only the field is kept; prepareView then attaches the wrappers.
     */
    public void setDeviceClickListener(final ISportDeviceClickListener listener) {
        this.deviceClickListener = listener;

        if (cadenceItemView != null) {
            cadenceItemView.setUnitOnClickListener(listener == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceClickListener != null) {
                        deviceClickListener.onCadenceClick();
                    }
                }
            });
        }

        if (heartRateItemView != null) {
            heartRateItemView.setUnitOnClickListener(listener == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceClickListener != null) {
                        deviceClickListener.onHeartRateClick();
                    }
                }
            });
        }
    }

    /**
     * Fills every view field, so it must precede the other methods that use them. The main digit
     * views are searched inside mainGroup, while the groups and side views are searched in the
     * whole hierarchy.
     */
    @Override
    public void prepareView() {
        mainGroup = findViewById(R.id.sport_item_group);
        leftGroup = findViewById(R.id.sport_item_group_left);
        rightGroup = findViewById(R.id.sport_item_group_right);

        digitalGroup = mainGroup.findViewById(R.id.sport_item_group_digital);
        digitalTextView = mainGroup.findViewById(R.id.sport_item_digital);
        unitTextView = mainGroup.findViewById(R.id.sport_item_digital_unit);

        temperatureItemView = findViewById(R.id.sport_item_temperature);
        heartRateItemView = findViewById(R.id.sport_item_heart_rate);
        powerItemView = findViewById(R.id.sport_item_power);
        cadenceItemView = findViewById(R.id.sport_item_cadence);

        // Re-attaches the device wrappers when setDeviceClickListener was called before the side
        // views existed.
        if(deviceClickListener != null) {
            cadenceItemView.setUnitOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceClickListener != null) {
                        deviceClickListener.onCadenceClick();
                    }
                }
            });

            heartRateItemView.setUnitOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceClickListener != null) {
                        deviceClickListener.onHeartRateClick();
                    }
                }
            });
        }

        // The size is 30 dp converted to pixels for the screen density, for example 60 px at
        // density 2.
        initItemView(DensityUtils.dp2px(getContext(), 30),
                temperatureItemView, cadenceItemView, powerItemView, heartRateItemView);
    }

    /**
     * Each side view receives every notification, but visibility is refreshed only when the
     * payload is a BleConnectionState.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (temperatureItemView != null) {
            temperatureItemView.update(observable, data);
        }

        if (heartRateItemView != null) {
            heartRateItemView.update(observable, data);
        }

        if (powerItemView != null) {
            powerItemView.update(observable, data);
        }

        if (cadenceItemView != null) {
            cadenceItemView.update(observable, data);
        }

        if (data instanceof BleConnectionState) {
            refreshBleData((BleConnectionState) data);
        }
    }

    /**
     * factor * 3 - 2, clamped at 0, keeps the side groups transparent for the first two-thirds of
     * the animation and fades them in over the last third: factor 0.5 gives 0, 0.8 gives 0.4 and 1
     * gives 1.
     */
    @Override
    protected void onAnimate(float factor) {
        super.onAnimate(factor);

        float display = factor * 3 - 2;
        display = display >= 0 ? display : 0;

        if (leftGroup != null) {
            leftGroup.setAlpha(display);
        }

        if (rightGroup != null) {
            rightGroup.setAlpha(display);
        }

        // At zero alpha both groups are made GONE and the refresh is skipped.
        if (display == 0.0f) {
            if (leftGroup != null) {
                leftGroup.setVisibility(View.GONE);
            }

            if (rightGroup != null) {
                rightGroup.setVisibility(View.GONE);
            }
            return;
        }

        // Any nonzero alpha restores the visibility the current state calls for; mSportData is
        // read without a null check here.
        refreshBleData(mSportData.getBleState());
    }
}
