/*
 * Shows each keyword string as a single-line, centred, padded text chip with its own colour and
 * background. The chip view is built in code rather than from a layout file.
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

import java.util.List;

public class KeywordAdapter extends BaseListAdapter<String> {

    public KeywordAdapter(Context context, List<String> data){
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Styling and layout params are applied only when a new TextView is made. Recycled views
        // already carry them and only get new text.
        if (convertView == null) {
            TextView textView = new TextView(mContext);
            convertView = textView;
            // Wrap-content params let each chip size to its own text. The AbsListView type matches
            // list-style parents.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            // The same 8dp padding is used on all four sides.
            textView.setPadding(DensityUtils.dp2px(mContext, 8.0F), DensityUtils.dp2px(mContext, 8.0F),
                    DensityUtils.dp2px(mContext, 8.0F), DensityUtils.dp2px(mContext, 8.0F));
            textView.setTextColor(mContext.getResources().getColor(R.color.topic_keyword_color));
            convertView.setBackgroundResource(R.drawable.topic_keywords_bg);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
