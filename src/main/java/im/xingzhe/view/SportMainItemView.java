/*
 * Builds the large main item of SportDashboard: the inherited tag and value texts plus a sensor
 * row holding cadence, heart-rate and power cells. refreshBleUI decides which cells and whether
 * the whole row are visible, then sizes the value and cell texts from the stored display mode.
 * switchDisplayMode stores the mode and resizes, reading the row's current visibility. The two
 * methods therefore depend on each other's last result, and whichever runs last sets the final
 * sizes.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;

@Deprecated
public class SportMainItemView extends SportBaseItemView {
    /**
     * Starts in simple mode; set by switchDisplayMode and read by refreshBleUI to pick the _1 or
     * _2 text sizes.
     */
    private boolean mIsSimpleMode = true;

    public SportMainItemView(Context context) {
        this(context, null);
    }

    public SportMainItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportMainItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mItemLayout = (RelativeLayout) inflate(context, R.layout.sport_main_data_item, this);
        mIvOptionSwitch = (ImageView) mItemLayout.findViewById(R.id.ivOptionSwitch);
        mIvIcon = (ImageView) mItemLayout.findViewById(R.id.ivIcon);
        mTvTag = (TextView) mItemLayout.findViewById(R.id.tvTag);
        mTvValue = (TextView) mItemLayout.findViewById(R.id.tvValue);
        mTvUnit = (TextView) mItemLayout.findViewById(R.id.tvUnit);

        mBleLayout = (LinearLayout) mItemLayout.findViewById(R.id.ble_layout);
        mCadenceLayout = (LinearLayout) mItemLayout.findViewById(R.id.cadence_layout);
        mHeartrateLayout = (LinearLayout) mItemLayout.findViewById(R.id.heartrate_layout);
        mPowerLayout = (LinearLayout) mItemLayout.findViewById(R.id.power_layout);
        mCadenceIcon = (ImageView) mItemLayout.findViewById(R.id.cadence_icon);
        mHeartrateIcon = (ImageView) mItemLayout.findViewById(R.id.heartrate_icon);
        mPowerIcon = (ImageView) mItemLayout.findViewById(R.id.power_icon);
        mCadenceView = (TextView) mItemLayout.findViewById(R.id.cadence_view);
        mHeartrateView = (TextView) mItemLayout.findViewById(R.id.heartrate_view);
        mPowerView = (TextView) mItemLayout.findViewById(R.id.power_view);

        // Icons and the unit text stay hidden; the cell tags below carry the units instead.
        mIvIcon.setVisibility(View.GONE);
        mTvUnit.setVisibility(View.GONE);

        mCadenceIcon.setVisibility(View.GONE);
        mHeartrateIcon.setVisibility(View.GONE);
        mPowerIcon.setVisibility(View.GONE);

        TextView mCadenceTag = (TextView) mItemLayout.findViewById(R.id.cadence_tag);
        TextView mHeartrateTag = (TextView) mItemLayout.findViewById(R.id.heartrate_tag);
        TextView mPowerTag = (TextView) mItemLayout.findViewById(R.id.power_tag);

        // Tags read as "name(unit)", and power adds "·" plus the sport_tag_estimate string, all
        // taken from string resources.
        mCadenceTag.setText(String.format("%s(%s)", getResources().getString(R.string.sport_tag_cadence), getResources().getString(R.string.unit_rpm)));
        mHeartrateTag.setText(String.format("%s(%s)", getResources().getString(R.string.sport_tag_heartrate), getResources().getString(R.string.unit_bpm)));
        mPowerTag.setText(String.format("%s(%s)·%s", getResources().getString(R.string.sport_tag_power), getResources().getString(R.string.unit_power), getResources().getString(R.string.sport_tag_estimate)));
    }

    /**
     * Views of the sensor row, looked up once in the constructor.
     */
    private LinearLayout mBleLayout;

    private LinearLayout mCadenceLayout;
    private LinearLayout mHeartrateLayout;
    private LinearLayout mPowerLayout;
    private ImageView mCadenceIcon;
    private ImageView mHeartrateIcon;
    private ImageView mPowerIcon;
    private TextView mCadenceView;
    private TextView mHeartrateView;
    private TextView mPowerView;

    /**
     * The setters show the text as given; the "0" placeholders and number formatting come from
     * SportDashboard.
     */
    public void setCadence(String cadence) {
        mCadenceView.setText(cadence);
    }

    public void setHeartrate(String heartrate) {
        mHeartrateView.setText(heartrate);
    }

    public void setPower(String power) {
        mPowerView.setText(power);
    }

    /**
     * The cadence cell shows for any of the three cadence flags, heart rate for its own flag and
     * power only with the last flag. The row hides only when all four flags are false, e.g. heart
     * rate alone still shows the row with just one cell.
     */
    public void refreshBleUI(final boolean isBiCiConnected, final boolean isCadenceConnected, final boolean isHeartrateConnected, final boolean isQiConnected) {
        mCadenceLayout.setVisibility(isBiCiConnected || isCadenceConnected || isQiConnected ? View.VISIBLE : View.GONE);
        mHeartrateLayout.setVisibility(isHeartrateConnected ? View.VISIBLE : View.GONE);
        mPowerLayout.setVisibility(isQiConnected ? View.VISIBLE : View.GONE);

        boolean shown = isBiCiConnected || isCadenceConnected || isHeartrateConnected || isQiConnected;
        mBleLayout.setVisibility(shown ? VISIBLE : GONE);

        // With the row shown, the value text switches to its BLE size for the current mode and the
        // cells get their matching size; otherwise only the value text is reset to its plain size,
        // and cell sizes are left unchanged.
        if (shown) {
            mTvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(mIsSimpleMode ?
                    R.dimen.sport_main_data_text_size_ble_1 : R.dimen.sport_main_data_text_size_ble_2));
            mCadenceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(mIsSimpleMode ?
                    R.dimen.sport_ble_data_text_size_ble_1 : R.dimen.sport_ble_data_text_size_ble_2));
            mHeartrateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(mIsSimpleMode ?
                    R.dimen.sport_ble_data_text_size_ble_1 : R.dimen.sport_ble_data_text_size_ble_2));
            // The reversed condition still gives _1 in simple mode and _2 otherwise, as for the
            // other cells.
            mPowerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(!mIsSimpleMode ?
                    R.dimen.sport_ble_data_text_size_ble_2 : R.dimen.sport_ble_data_text_size_ble_1));
        } else {
            mTvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(mIsSimpleMode ?
                    R.dimen.sport_main_data_text_size_1 : R.dimen.sport_main_data_text_size_2));
        }
    }

    /**
     * isShown() is true only when the row and all its ancestors are visible and attached to a
     * window, so before the dashboard is on screen the plain sizes are chosen even if refreshBleUI
     * showed the row; a later refreshBleUI call corrects them, as initDashboard does by calling it
     * after the mode switch. Cell sizes change only while the row is shown.
     */
    @Override
    public void switchDisplayMode(boolean isSimpleMode) {
        mIsSimpleMode = isSimpleMode;
        if (isSimpleMode) {
            mTvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(mBleLayout.isShown() ?
                    R.dimen.sport_main_data_text_size_ble_1 : R.dimen.sport_main_data_text_size_1));
            if (mBleLayout.isShown()) {
                mCadenceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sport_ble_data_text_size_ble_1));
                mHeartrateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sport_ble_data_text_size_ble_1));
                mPowerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sport_ble_data_text_size_ble_1));
            }
        } else {
            mTvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(mBleLayout.isShown() ?
                    R.dimen.sport_main_data_text_size_ble_2 : R.dimen.sport_main_data_text_size_2));
            if (mBleLayout.isShown()) {
                mCadenceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sport_ble_data_text_size_ble_2));
                mHeartrateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sport_ble_data_text_size_ble_2));
                mPowerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sport_ble_data_text_size_ble_2));
            }
        }
    }
}
