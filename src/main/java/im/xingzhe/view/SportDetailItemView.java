/*
 * Builds a detail item from sport_detail_data_item: the inflated layout is attached to this view,
 * and its child views are stored in fields inherited from SportBaseItemView, whose methods bind
 * and refresh them. SportDashboard creates six of these.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;

@Deprecated
public class SportDetailItemView extends SportBaseItemView {
    public SportDetailItemView(Context context) {
        this(context, null);
    }

    public SportDetailItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mItemLayout = (RelativeLayout) inflate(context, R.layout.sport_detail_data_item, this);
        mIvOptionSwitch = (ImageView) mItemLayout.findViewById(R.id.ivOptionSwitch);
        mIvIcon = (ImageView) mItemLayout.findViewById(R.id.ivIcon);
        mTvTag = (TextView) mItemLayout.findViewById(R.id.tvTag);
        mTvValue = (TextView) mItemLayout.findViewById(R.id.tvValue);
        mTvUnit = (TextView) mItemLayout.findViewById(R.id.tvUnit);

        // Detail items show only tag and value; the icon and unit views are hidden from the start.
        mIvIcon.setVisibility(View.GONE);
        mTvUnit.setVisibility(View.GONE);
    }
}
