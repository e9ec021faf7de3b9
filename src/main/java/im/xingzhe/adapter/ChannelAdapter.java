/*
 * Adapts a list of Channel objects into one plain TextView per row, built in code instead of
 * inflated: single line, 14sp, centered, ellipsized at the end, 28dp tall with 10dp side padding,
 * showing the channel name.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import im.xingzhe.util.DensityUtils;
import im.xingzhe.R;
import im.xingzhe.model.json.Channel;

import java.util.List;

public class ChannelAdapter extends BaseListAdapter<Channel> {

    public ChannelAdapter(Context mContext, List<Channel> dataSet) {
        super(mContext, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView label = new TextView(mContext);
            label.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(mContext, 28.0F)));
            label.setSingleLine();
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setGravity(Gravity.CENTER);
            int pad = DensityUtils.dp2px(mContext, 10.0F);
            label.setPadding(pad, 0, pad, 0);
            convertView = label;
        }
        // Every recycled view comes from the branch above, so this cast holds; name and background
        // are set on each bind, not only at creation, because views are reused across positions.
        TextView label =  (TextView) convertView;
        label.setText(getItem(position).getName());
        label.setBackgroundResource(R.drawable.topic_plate_bg);
        return label;
    }
}
