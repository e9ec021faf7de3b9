/*
 * Shows a list of medals with their title and normal picture. Each row's child views are cached in
 * a SparseArray stored in the row's tag rather than in a holder class. Like the other list
 * adapters, it calls the load-end listener once when a row within the last two positions is drawn.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.database.Medal;
import im.xingzhe.util.image.MedalImageLoader;

import java.util.List;

public class SimpleMedalAdapter extends BaseListAdapter<Medal> {

    public SimpleMedalAdapter(Context context, List<Medal> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Unlike MedalAdapter, the load-more check runs before the empty-data check.
        if (loadMoreEnabled && !loadingMore && position >= dataSet.size() - 2
                && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }

        if (dataSet.size() <= 0) {
            return null;
        }

        View v;

        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.medal_item, parent, false);
        } else {
            v = convertView;
        }

        ImageView imageView = (ImageView) get(v, R.id.imageView);
        TextView titleView = (TextView) get(v, R.id.titleView);
        View bottomLine = get(v, R.id.bottomLine);

        bottomLine.setVisibility(View.VISIBLE);
        Medal medal = dataSet.get(position);
        // Only a null title blanks the row; an empty title still sets the text and loads the
        // picture.
        if (medal.getTitle() != null) {
            titleView.setText(medal.getTitle());
            MedalImageLoader.showMedal(mContext, medal.getPic(), imageView, 0);
        } else {
            titleView.setText("");
            imageView.setImageResource(R.color.transparent);
        }
        return v;
    }

    /**
     * Returns the child with the given id, caching lookups in a SparseArray held in the view's tag
     * and keyed by id. The first call per id uses findViewById and later calls hit the cache. A
     * null result is stored as null, so that id is searched again on each call. The tag must be
     * unset or already hold such an array, or the cast fails.
     */
    public static View get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return childView;
    }

    @Override
    public Medal getItem(int position) {
        return dataSet.get(position);
    }
}
