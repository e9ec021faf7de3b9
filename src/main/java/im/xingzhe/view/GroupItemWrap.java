package im.xingzhe.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import im.xingzhe.R;

/**
 * A list row under an optional group title: the title (hidden when a row has none) above a
 * container that holds the row's own content view.
 */
public class GroupItemWrap extends LinearLayout {

    public TextView titleView;
    public ViewGroup containerView;
    public View contentView;

    public GroupItemWrap(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setId(R.id.tv_group_title);
        titleView.setPadding(padding, padding / 2, padding, padding / 2);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.grey_999999));
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A new wrap for a row of parent. With a layout id, that layout is inflated as its content,
     * and put into the container when attach is set; with 0 the caller adds the content.
     */
    public static GroupItemWrap wrap(@LayoutRes int layoutId, ViewGroup parent, boolean attach) {
        GroupItemWrap wrap = new GroupItemWrap(parent.getContext());
        wrap.setLayoutParams(parent instanceof android.widget.AbsListView
                ? new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (layoutId != 0) {
            wrap.contentView = LayoutInflater.from(parent.getContext()).inflate(layoutId, wrap.containerView, false);
            if (attach) {
                wrap.containerView.addView(wrap.contentView);
            }
        }
        return wrap;
    }
}
