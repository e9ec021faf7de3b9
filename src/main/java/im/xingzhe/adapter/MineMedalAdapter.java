/*
 * Binds a list of Medal records to medal_item rows, showing each medal's picture and title, and
 * asks the inherited load-more listener for the next page as the user nears the end of the list.
 * Rows are recycled through convertView, and child views are found through the static get helper,
 * which caches each lookup in a SparseArray kept as the row's tag.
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
import im.xingzhe.util.image.MedalImageLoadUtil;

import java.util.List;

public class MineMedalAdapter extends BaseListAdapter<Medal> {

    public MineMedalAdapter(Context context, List<Medal> dataSet) {
        super(context, dataSet);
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
    public Medal getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This fires once the row being drawn is one of the last two: with 20 medals, positions 18
        // and 19 qualify. Setting loadingMore first stops later rows from firing again. On an
        // empty list, size-2 is -2, so any position qualifies.
        if(loadMoreEnabled && !loadingMore && position>=dataSet.size()-2 && onLoadEndListener != null){
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }
        if(dataSet.size()<=0)return null;

        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.medal_item, parent, false);
        }
        ImageView imageView = get(convertView, R.id.imageView);
        TextView titleView = get(convertView, R.id.titleView);
        get(convertView, R.id.bottomLine).setVisibility(View.VISIBLE);

        Medal item = dataSet.get(position);
        // A medal without a title is drawn as blank text and a transparent image, which also
        // clears whatever a recycled row showed before.
        if(item.getTitle() != null) {
            titleView.setText(item.getTitle());
            MedalImageLoadUtil.showMedal(mContext, item.getPic(), imageView, 0);
        }else {
            titleView.setText("");
            imageView.setImageResource(R.color.transparent);
        }
        return convertView;
    }

    /**
     * Looks up a child view, caching it in a SparseArray stored as the parent's tag.
     */
    public static <VT extends View> VT get(View parent, int id) {
        // The row's tag must be null or this SparseArray, because any other tag object makes the
        // cast fail. An id that findViewById cannot find is stored as null and searched for again
        // on the next call.
        SparseArray<View> viewHolder = (SparseArray)parent.getTag();
        if(viewHolder == null) {
            viewHolder = new SparseArray();
            parent.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if(childView == null) {
            childView = parent.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (VT) childView;
    }
}
