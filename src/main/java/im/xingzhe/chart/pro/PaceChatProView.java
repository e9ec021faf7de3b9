/*
 * Gives PaceChatView its pro look only through overridden hooks. Each hook returns a fixed layout
 * resource id (title item, value row, group header) or a colour resource id (pace layout
 * background, default text, background, getFastBgColor). The pace layout width hooks return 108
 * and 238 as minimum and maximum. No drawing, data or state lives in this class.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.util.AttributeSet;

import im.xingzhe.R;
import im.xingzhe.view.PaceChatView;

public class PaceChatProView extends PaceChatView {

    public PaceChatProView(Context context) {
        super(context);
    }

    @Override
    protected int getaceLayoutBgColor() {
        // Colour hooks return R.color ids, not resolved colour ints.
        return R.color.grey_f7f7f7;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pace_chat_pro_title_item;
    }

    @Override
    protected int getGroupItemLayoutId() {
        return R.layout.pace_chat_value_item_pro;
    }

    @Override
    protected int getGroupHeaderLayoutId() {
        return R.layout.pace_chart_group_header_pro;
    }

    @Override
    protected int getDefaultTextColor() {
        return R.color.grey_556174;
    }


    @Override
    protected int getBgColor() {
        return R.color.white_00;
    }

    @Override
    protected int getFastBgColor() {
        return R.color.color_fd6e22;
    }

    @Override
    protected int getPaceLayoutMinWidth() {
        return 108;
    }

    @Override
    protected int getPaceLayoutMaxWidth() {
        return 238;
    }

    public PaceChatProView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaceChatProView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
