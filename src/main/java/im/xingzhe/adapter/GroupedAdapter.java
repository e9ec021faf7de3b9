/*
 * Wraps each row of a list adapter in a GroupItemWrap, which holds a title view above a container
 * for the subclass's own content view, so rows can carry an optional group heading. getView is
 * final, so subclasses supply only the content through getContentView and the heading through
 * hasTitle and getGroupTitle.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import im.xingzhe.view.GroupItemWrap;

import java.util.List;

public abstract class GroupedAdapter<T> extends BaseListAdapter<T> {

    public GroupedAdapter(Context context) {
        super(context);
    }

    public GroupedAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        GroupItemWrap groupItemWrap;
        if (convertView != null) {
            groupItemWrap = (GroupItemWrap) convertView;

            // On reuse, the previous content view is passed back so the subclass can recycle it.
            // The container is emptied and refilled only when the subclass returns a different
            // view.
            View contentView = getContentView(position, groupItemWrap.contentView, parent);
            if (contentView != groupItemWrap.contentView) {
                groupItemWrap.containerView.removeAllViews();
                groupItemWrap.containerView.addView(contentView);
                groupItemWrap.contentView = contentView;
            }
        } else {
            groupItemWrap = GroupItemWrap.wrap(0, parent, false);
            // For a new row, the content view is built with the wrapper as its parent and then
            // added to the wrapper's container.
            groupItemWrap.contentView = getContentView(position, null, groupItemWrap);
            groupItemWrap.containerView.addView(groupItemWrap.contentView);
        }

        if (hasTitle(position)) {
            CharSequence title = getGroupTitle(position);

            groupItemWrap.titleView.setVisibility(View.VISIBLE);
            groupItemWrap.titleView.setText(title);
        } else {
            // The title is cleared as well as hidden, so a recycled wrapper holds no earlier row's
            // heading.
            groupItemWrap.titleView.setText(null);
            groupItemWrap.titleView.setVisibility(View.GONE);
        }

        return groupItemWrap;
    }

    protected abstract View getContentView(int position, View convertView, ViewGroup parent);

    /**
     * By default no row has a heading; a subclass overrides this together with getGroupTitle.
     */
    public boolean hasTitle(int position) {
        return false;
    }

    public CharSequence getGroupTitle(int position) {
        return null;
    }

}
