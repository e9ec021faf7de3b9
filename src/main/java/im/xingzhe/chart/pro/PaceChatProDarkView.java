/*
 * Dark theme for the pace chart. It overrides only the values the parent reads: background
 * colours, the colour for the fastest entry, the default text colour and three layout resources.
 * It also returns 238 and 108 as the maximum and minimum pace layout widths. All drawing and data
 * handling stays in the parent.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.util.AttributeSet;

import im.xingzhe.R;

public class PaceChatProDarkView extends PaceChatProView {


    public PaceChatProDarkView(Context context) {
        super(context);
    }

    @Override
    protected int getBgColor() {
        // Background colour resource.
        return R.color.white_00;
    }

    @Override
    protected int getaceLayoutBgColor() {
        return R.color.white_1a;
    }

    @Override
    protected int getFastBgColor() {
        // Colour resource returned for the fastest entry.
        return R.color.color_fd6e22;
    }

    @Override
    protected int getPaceLayoutMaxWidth() {
        return 238;
    }

    @Override
    protected int getPaceLayoutMinWidth() {
        return 108;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pace_chat_pro_title_item_dark;
    }

    @Override
    protected int getGroupHeaderLayoutId() {
        // Layouts for the title, group header and group items must keep the view ids the parent
        // looks up.
        return R.layout.pace_chart_group_header_pro_dark;
    }

    @Override
    protected int getGroupItemLayoutId() {
        return R.layout.pace_chat_value_item_pro_dark;
    }

    @Override
    protected int getDefaultTextColor() {
        return R.color.color_white_50;
    }

    public PaceChatProDarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaceChatProDarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
