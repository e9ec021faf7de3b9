/*
 * Shows an auto dashboard dial for the bound item, together with cadence and heart rate child
 * views. prepareView finds and configures the three views and must run before bind, update,
 * setTextSize or onAnimate, which use the dial without a null check. bind and update push the
 * item's value to the dial, forward it to the child views and adjust their visibility from the BLE
 * connection state. onAnimate fades the children and the dial board and scales the value text
 * between minTextSize and textSize.
 */
package im.xingzhe.view.sport;

import android.content.Context;
import android.util.AttributeSet;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.R;
import im.xingzhe.lib.widget.AutoDashboardView;
import im.xingzhe.manager.FontsManager;
import im.xingzhe.model.sport.BleConnectionState;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportAutoDashboardItem;
import im.xingzhe.view.theme.ITheme;

import java.util.Observable;

/**
 * 自动仪表盘数据
 */
public class AutoSportItemView extends AbsSportItemView {

    private AutoDashboardView autoDashboardView;

    private DigitalSportItemView cadenceItemView;

    private DigitalSportItemView heartRateItemView;

    /**
     * Full value text size, used at factor 1; minTextSize is the size used at factor 0.
     */
    private float textSize = 0;//文字大小
    private float minTextSize = 0;//缩小后文字大小

    public AutoSportItemView(Context context) {
        super(context);
    }

    public AutoSportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSportItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void prepareView() {
        autoDashboardView = findViewById(R.id.sport_item_auto_dashboard);
        FontsManager.getInstance().applyFont(autoDashboardView,
                1,
                (textView, typeface) -> textView.setTypeface(typeface));
        cadenceItemView = findViewById(R.id.sport_item_cadence);
        heartRateItemView = findViewById(R.id.sport_item_heart_rate);
        cadenceItemView.prepareView();
        // Both child views get a fixed 36 dp value text size, converted to pixels.
        cadenceItemView.setTextSize(DensityUtils.dp2px(getContext(), 36F));
        heartRateItemView.prepareView();
        heartRateItemView.setTextSize(DensityUtils.dp2px(getContext(), 36F));
    }

    @Override
    public void setEditState(boolean isEdit, boolean animation) {
        // do nothing
    }

    @Override
    public void apply(ITheme theme) {
        super.apply(theme);
        if (cadenceItemView != null) {
            cadenceItemView.apply(theme);
        }
        if (heartRateItemView != null) {
            heartRateItemView.apply(theme);
        }
    }

    @Override
    public boolean bind(ISportItem item) {
        // The dial value is set even when super.bind refuses the item, and the result is true if
        // any of the three binds succeeded.
        boolean bound = super.bind(item);
        autoDashboardView.setCurrentValue(valueOf(item.getValue()));
        // The child views are bound only for a SportAutoDashboardItem, to its cadence and heart
        // rate items.
        if (item instanceof SportAutoDashboardItem) {
            if (cadenceItemView != null) {
                bound |= cadenceItemView.bind(((SportAutoDashboardItem) item).getCadenceItem());
            }
            if (heartRateItemView != null) {
                bound |= heartRateItemView.bind(((SportAutoDashboardItem) item).getHeartRateItem());
            }
        }
        refreshBleData(item.getBleState());
        return bound;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reads mSportData, so an item must already be bound; the same observable and data are
        // then forwarded to both child views.
        autoDashboardView.setCurrentValue(valueOf(mSportData.getValue()));
        if (cadenceItemView != null) {
            cadenceItemView.update(observable, data);
        }
        if (heartRateItemView != null) {
            heartRateItemView.update(observable, data);
        }
        // Only a BleConnectionState payload changes the child views' visibility.
        if (data instanceof BleConnectionState) {
            refreshBleData((BleConnectionState) data);
        }
    }

    private void refreshBleData(BleConnectionState bleState){
        // A null state counts as neither sensor being connected.
        boolean hasCadence = bleState != null && bleState.hasCadenceConnected();
        boolean hasHeartRate = bleState != null && bleState.hasHeartRateConnected();

        if (hasCadence) {
            if (cadenceItemView.getVisibility() != VISIBLE) {
                cadenceItemView.setVisibility(VISIBLE);
            }
        } else {
            // A child view is hidden only if it is currently visible. With cadence off and heart
            // rate on, cadence becomes INVISIBLE and keeps its space; with both off, each visible
            // one becomes GONE.
            if (cadenceItemView.getVisibility() == VISIBLE) {
                // 如果心率在，就不显示，占位就行(INVISIBLE)
                cadenceItemView.setVisibility(hasHeartRate ? INVISIBLE : GONE);
            }
        }

        if (hasHeartRate) {
            if (heartRateItemView.getVisibility() != VISIBLE) {
                heartRateItemView.setVisibility(VISIBLE);
            }
        } else {
            if (heartRateItemView.getVisibility() == VISIBLE) {
                heartRateItemView.setVisibility(hasCadence ? INVISIBLE : GONE);
            }
        }
    }

    /**
     * 设置文字大小
     *
     * @param size 文字大小
     */
    public void setTextSize(int size) {
        // Comparing the int with the stored float skips dial updates that would change nothing.
        if (textSize == size) {
            return;
        }
        textSize = size;
        // While no positive minimum has been set, minTextSize becomes half the size with integer
        // division, for example 41 gives 20.
        if (minTextSize <= 0) {
            minTextSize = size / 2;
        }
        autoDashboardView.setTextValueSize(textSize);
    }


    /**
     * 设置最小文字大小
     *
     * @param size 文字大小
     */
    public void setMinTextSize(float size) {
        // A value of 0 or below lets the next changed setTextSize derive half that size.
        minTextSize = size;
    }

    /**
     * 获取最小文字大小
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    @Override
    protected void onAnimate(float factor) {

        // Alpha stays 0 up to factor 2/3 and rises to 1 at factor 1; for example, factor 0.8 gives
        // 0.4.
        float alpha = 3 * factor - 2f;

        // Written as a negated >= so that NaN also becomes 0.
        if (!(alpha >= 0)) {
            alpha = 0;
        }

        autoDashboardView.setBoardAlpha(alpha);

        if (cadenceItemView != null) {
            cadenceItemView.setAlpha(alpha);
        }
        if (heartRateItemView != null) {
            heartRateItemView.setAlpha(alpha);
        }

        // Linear text size between the two bounds: textSize 40, minTextSize 20 and factor 0.5 give
        // 30.
        float value = factor * (textSize - minTextSize) + minTextSize;
        autoDashboardView.setTextValueSize(value);
    }

    /**
     * The item's shown value as a number for the dial; a placeholder such as "--" reads as 0.
     */
    private static float valueOf(String value) {
        try {
            // A null value throws NullPointerException, which is also a RuntimeException, so it
            // reads as 0 too.
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
