/*
 * Shows one live sport value in a dashboard cell and lets the user switch what the cell shows.
 * bind stores a SportData, then initView builds the label from the data's type through getResItem
 * and writes the current value. initView also shows the option switch and a click handler only
 * when the data has options. After that, refresh rewrites just the value from each DisplayPoint.
 * Tapping a cell with options opens a popup listing the alternatives, and the host activity's
 * window is dimmed while it is open. Picking an entry switches the option on the SportData,
 * re-runs initView and closes the popup, which restores the window.
 */
package im.xingzhe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.model.SportData;
import im.xingzhe.util.DensityUtil;

import java.util.List;

/**
 * 运动仪表盘单个UI封装
 * 1、基本信息显示；
 * 2、根据类型和运动数据，拿到相应的单位信息和tag信息；
 */
@Deprecated
public class SportBaseItemView extends RelativeLayout {
    protected Context mContext;

    // UI
    protected RelativeLayout mItemLayout;
    protected ImageView mIvIcon;
    protected TextView mTvTag;
    protected TextView mTvValue;
    protected TextView mTvUnit;
    protected ImageView mIvOptionSwitch;

    /**
     * Null until bind receives non-null data, and refresh ignores points until then;
     * switchSportType dereferences it directly, so it must follow bind.
     */
    protected SportData mSportData;

    public SportBaseItemView(Context context) {
        this(context, null);
    }

    public SportBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportBaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(SportData data) {
        // A null argument leaves the previous data and views untouched.
        if (data != null) {
            mSportData = data;

            initView();
        }
    }

    private void initView() {
        int type = mSportData.getType();

        ResItem resItem = getResItem(type);

        // A zero tag id leaves the label unchanged; with a unit the label reads "tag(unit)", e.g.
        // the speed tag followed by the km/h unit in parentheses.
        if (resItem.tagId > 0) {
            if (resItem.unitId > 0) {
                mTvTag.setText(String.format("%s(%s)", getResources().getString(resItem.tagId), getResources().getString(resItem.unitId)));
            } else {
                // setText with a resource id loads the string itself.
                mTvTag.setText(resItem.tagId);
            }
        }

        String value = mSportData.getValue();

        mTvValue.setText(value);

        // The listener is replaced or cleared on every run, so repeated initView calls never stack
        // handlers and a cell that loses its options stops opening the popup.
        if (mSportData.hasOptions()) {
            mIvOptionSwitch.setVisibility(VISIBLE);
            mItemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示提示框
                    showOption2(mIvOptionSwitch);
                }
            });
        } else {
            mIvOptionSwitch.setVisibility(GONE);
            mItemLayout.setOnClickListener(null);
        }
    }

    // 根据数据类型取图标、标签和单位资源
    private ResItem getResItem(int type) {
        // Zero stands for "no resource", and callers test the tag and unit ids with > 0.
        int iconId = 0;
        int tagId = 0;
        int unitId = 0;
        // Types 2 (duration) and 12 carry no unit, so their label is the tag alone; any type
        // outside 0..12 returns all zeros.
        switch (type) {
            case 0:
                iconId = R.drawable.sport_dashboard_speed;
                tagId = R.string.sport_tag_speed;
                unitId = R.string.unit_km_h;
                break;
            case 1:
                iconId = R.drawable.sport_dashboard_distance;
                tagId = R.string.sport_tag_distance;
                unitId = R.string.unit_km;
                break;
            case 2:
                iconId = R.drawable.sport_dashboard_duration;
                tagId = R.string.sport_tag_duration;
                break;
            case 3:
                iconId = R.drawable.sport_dashboard_calorie;
                tagId = R.string.sport_tag_calorie;
                unitId = R.string.unit_kcal;
                break;
            case 4:
                iconId = R.drawable.sport_dashboard_avg_speed;
                tagId = R.string.sport_tag_avg_speed;
                unitId = R.string.unit_km_h;
                break;
            case 5:
                iconId = R.drawable.sport_dashboard_max_speed;
                tagId = R.string.sport_tag_max_speed;
                unitId = R.string.unit_km_h;
                break;
            case 6:
                iconId = R.drawable.sport_dashboard_elevation_gain;
                tagId = R.string.sport_tag_elevation_gain;
                unitId = R.string.unit_m;
                break;
            case 7:
                iconId = R.drawable.sport_dashboard_altitude;
                tagId = R.string.sport_tag_altitude;
                unitId = R.string.unit_m;
                break;
            case 8:
                iconId = R.drawable.sport_dashboard_gradient;
                tagId = R.string.sport_tag_gradient;
                unitId = R.string.unit_percent;
                break;
            case 9:
                iconId = R.drawable.sport_dashboard_pace;
                tagId = R.string.sport_tag_pace;
                unitId = R.string.unit_min_km;
                break;
            case 10:
                iconId = R.drawable.sport_dashboard_avg_pace;
                tagId = R.string.sport_tag_avg_pace;
                unitId = R.string.unit_min_km;
                break;
            case 11:
                iconId = R.drawable.sport_dashboard_avg_pace;
                tagId = R.string.sport_tag_max_pace;
                unitId = R.string.unit_min_km;
                break;
            case 12:
                iconId = R.drawable.sport_dashboard_power;
                tagId = R.string.sport_tag_step;
                break;
            default:
        }

        return new ResItem(iconId, tagId, unitId);
    }

    public void refresh(DisplayPoint displayPoint) {
        if (mSportData != null) {
            // The point updates the stored SportData and then only the value text is rewritten;
            // the tag and option switch stay as initView left them.
            mSportData.updateData(displayPoint);
            String value = mSportData.getValue();
            mTvValue.setText(value);
        }
    }

    /**
     * 切换显示模式
     */
    public void switchDisplayMode(boolean simpleMode) {
    }

    public void switchNightMode(boolean nightMode) {
        // Only the value text changes colour.
        mTvValue.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
    }

    public void switchSportType(int type) {
        // The data changes type first, so that initView rebuilds the label from the new type.
        mSportData.switchSportType(type);
        initView();
    }

    /**
     * Holds the three resource ids that getResItem picks; a zero field means none.
     */
    private class ResItem {
        int iconId = 0;
        int tagId = 0;
        int unitId = 0;

        ResItem(int iconId, int tagId, int unitId) {
            this.iconId = iconId;
            this.tagId = tagId;
            this.unitId = unitId;
        }
    }

    /**
     * 提示框
     * @param v
     */
    private void showOption2(View v) {
        // The outer layout wraps the visible row, so the row's LinearLayout params, including its
        // 18 dp right margin, are applied by a LinearLayout parent.
        LinearLayout popupLayoutTop = new LinearLayout(mContext);
        final LinearLayout popupView = new LinearLayout(mContext);
        popupView.setFocusableInTouchMode(true);
        popupView.setOrientation(LinearLayout.HORIZONTAL);
        popupView.setBackgroundResource(R.drawable.popup_window_sport_option_bg);
        popupView.setGravity(Gravity.CENTER_VERTICAL);
        // The row is 56 dp high and as wide as its option items and dividers.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(56));
        llp.setMargins(0, 0, DensityUtil.dp2px(18), 0);
        popupView.setLayoutParams(llp);
        popupLayoutTop.addView(popupView);

        // The popup is focusable, so it takes touch and key focus while open.
        final PopupWindow popupWindow = new PopupWindow(popupLayoutTop,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Outside touches close the popup; on older Android versions PopupWindow only receives
        // them once it has a background drawable, which is set next.
        popupWindow.setOutsideTouchable(true);

        // 设置好参数之后再show
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Restores full window opacity on every dismissal, whether it comes from picking an option
        // or touching outside, undoing the 0.6 dimming applied below; both steps run only when the
        // context is an Activity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mContext instanceof Activity) {
                    WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                    lp.alpha = 1f;
                    ((Activity) mContext).getWindow().setAttributes(lp);
                }
            }
        });

        if (mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 0.6f;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }

        // 添加textView的执行部分
        List<Integer> options = mSportData.getOptions();
        // Adds one 68 dp item per option, labelled the same way initView builds the tag; the entry
        // at getOptionIndex is drawn in the focus colour.
        for (int i = 0;i < options.size(); i++) {
            ResItem resItem = getResItem(options.get(i));
            String strTag = "";
            if (resItem.tagId > 0) {
                if (resItem.unitId > 0) {
                    strTag = String.format("%s(%s)", getResources().getString(resItem.tagId), getResources().getString(resItem.unitId));
                } else {
                    strTag = getResources().getString(resItem.tagId);
                }
            }
            LinearLayout optionItemLayout = new LinearLayout(mContext);
            final TextView tagView = new TextView(mContext);
            tagView.setText(strTag);
            tagView.setTextColor(i == mSportData.getOptionIndex() ?
                    mContext.getResources().getColor(R.color.sport_option_tag_text_focus_color) :
                    mContext.getResources().getColor(R.color.sport_option_tag_text_unfocus_color));
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.sport_detail_tag_text_size));
            optionItemLayout.setOrientation(LinearLayout.VERTICAL);
            optionItemLayout.setGravity(Gravity.CENTER);
            optionItemLayout.addView(tagView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The index is copied into a final local so each anonymous listener captures its own
            // item's position.
            final int position = i;
            optionItemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switch first, then rebuild the cell from the new option, then close; closing
                    // fires the dismiss listener, which restores the window alpha.
                    mSportData.swtichOption(position);
                    initView();
                    popupWindow.dismiss();
                }
            });

            LinearLayout.LayoutParams optionLp = new LinearLayout.LayoutParams(DensityUtil.dp2px(68), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupView.addView(optionItemLayout, optionLp);
            // Dividers, 1 px wide and 26 dp tall, go only between items, so three options get two
            // dividers.
            if (i < options.size() - 1) {
                View vLine = new View(mContext);
                vLine.setBackgroundColor(mContext.getResources().getColor(R.color.line_light_grey_color));
                LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(1, DensityUtil.dp2px(26));
                popupView.addView(vLine, lineLp);
            }
        }

        // Shifts the popup 76 dp up from the anchor's bottom edge, where showAsDropDown would
        // otherwise place it; the anchor is the option switch icon.
        popupWindow.showAsDropDown(v, 0, DensityUtil.dp2px(-76));
    }
}
