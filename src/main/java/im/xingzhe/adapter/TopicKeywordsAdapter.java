/*
 * Shows topic keywords as centered, single-line text chips. Each cell is a TextView built in code
 * instead of inflated from a layout, and it is reused by the list. Only the text changes between
 * bindings.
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

import java.util.List;

public class TopicKeywordsAdapter extends BaseListAdapter<String> {


    public TopicKeywordsAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Styling is applied once, when the view is first created; recycled views keep it, so any
        // per-item styling would have to go below this block.
        if (convertView == null) {
            TextView textView = new TextView(mContext);
            convertView = textView;
            // AbsListView.LayoutParams is the parameter type an AbsListView parent expects for its
            // children.
            ViewGroup.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            // All four paddings use the same value of 8 through Density.dp2px.
            int lPadding = Density.dp2px(mContext, 8);
            int tPadding = Density.dp2px(mContext, 8);
            int rPadding = Density.dp2px(mContext, 8);
            int bPadding = Density.dp2px(mContext, 8);
            textView.setPadding(lPadding, tPadding, rPadding, bPadding);
            textView.setTextColor(mContext.getResources().getColor(R.color.topic_keyword_color));
            textView.setBackgroundResource(R.drawable.topic_keywords_bg);
        }
        // Every convertView here is a TextView created above, so the cast holds.
        TextView textView = (TextView) convertView;
        String keyword = getItem(position);
        textView.setText(keyword);
        return convertView;
    }


}
