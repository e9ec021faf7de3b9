/*
 * List adapter that wraps every row in a GroupItemWrap, which holds an optional group title above
 * a container for the subclass's row view. getView is final: it reuses or creates the wrap, asks
 * getContentView for the inner view, then shows or hides the title based on hasTitle and
 * getGroupTitle.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import im.xingzhe.view.GroupItemWrap;

import java.util.List;

public abstract class AbsGroupListAdapter<T> extends BaseListAdapter<T> {
    public AbsGroupListAdapter(Context context) {
        super(context);
    }

    public AbsGroupListAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GroupItemWrap wrap = null;

        // A recycled row is always a wrap built here, so the cast holds. The container's child is
        // swapped only when the subclass returns a different view.
        if (convertView != null) {
            wrap = (GroupItemWrap) convertView;

            View contentView = getContentView(position, wrap.contentView, parent);
            if (contentView != wrap.contentView) {
                wrap.containerView.removeAllViews();
                wrap.containerView.addView(contentView);
                wrap.contentView = contentView;
            }
        } else {
            wrap = GroupItemWrap.wrap(0, parent, false);
            wrap.contentView = getContentView(position, null, wrap);
            wrap.containerView.addView(wrap.contentView);
        }

        if (hasTitle(position)) {
            CharSequence title = getGroupTitle(position);
            wrap.titleView.setVisibility(View.VISIBLE);
            wrap.titleView.setText(title);
        } else {
            // The text is cleared and the title hidden so a recycled row does not keep a stale
            // header.
            wrap.titleView.setText(null);
            wrap.titleView.setVisibility(View.GONE);
        }

        return wrap;
    }

    public boolean hasTitle(int position) {
        return false;
    }

    public CharSequence getGroupTitle(int position) {
        return null;
    }

    protected abstract View getContentView(int position, View convertView, ViewGroup parent);
}
