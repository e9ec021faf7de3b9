/*
 * Lists waypoint search results, showing each WayPoint's title and address in a recycled row. The
 * list is kept by reference, so changes the caller makes to it show up once the adapter is
 * notified.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.dorrorix.WayPoint;

import java.util.ArrayList;
import java.util.List;

public class WayPointSearchAdapter extends BaseAdapter {

    private Context context;
    private List<WayPoint> poiInfoList;

    /**
     * This constructor leaves context null and starts with an empty list. getView does not need
     * the field, because it inflates from the parent's context.
     */
    public WayPointSearchAdapter() {
        poiInfoList = new ArrayList<>();
    }

    public WayPointSearchAdapter(Context context, List<WayPoint> poiInfoList) {
        this.context = context;
        this.poiInfoList = poiInfoList;
    }

    @Override
    public Object getItem(int i) {
        return poiInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they are not stable when the list changes.
        return i;
    }

    @Override
    public int getCount() {
        return poiInfoList.size();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.location_search_list_item, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WayPoint info = poiInfoList.get(i);
        viewHolder.nameView.setText(info.getTitle());
        viewHolder.addressView.setText(info.getAddress());
        return convertView;
    }

    /**
     * Holds the two text views, looked up once per inflated row.
     */
    static class ViewHolder {
        private TextView nameView, addressView;

        private void bindView(View view) {
            nameView = (TextView) view.findViewById(R.id.nameView);
            addressView = (TextView) view.findViewById(R.id.addressView);
        }

        ViewHolder(View view) {
            bindView(view);
        }
    }
}
