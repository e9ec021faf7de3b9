/*
 * Lists forum channels as fixed-height text tabs. Each tab is a TextView built in code and reused
 * by the list, and each binding sets the channel name and the background.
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

import im.xingzhe.R;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.model.json.Channel;

import java.util.List;

public class TopicPlateAdapter extends BaseListAdapter<Channel> {

    public TopicPlateAdapter(Context context, List<Channel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView textView = new TextView(mContext);
            convertView = textView;
            // Height is fixed at 28 through Density.dp2px while width wraps the name. With no
            // vertical padding, the text is centred by gravity alone.
            ViewGroup.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Density.dp2px(mContext, 28));
            textView.setLayoutParams(params);
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            int lrPadding = Density.dp2px(mContext, 10);
            textView.setPadding(lrPadding, 0, lrPadding, 0);
        }
        // The cast holds because every view created above is a TextView.
        TextView textView = (TextView) convertView;
        Channel channel = getItem(position);
        textView.setText(channel.getName());
        // The background is reapplied on each binding, not only when the view is created.
        textView.setBackgroundResource(R.drawable.topic_plate_bg);
        return convertView;
    }
}
