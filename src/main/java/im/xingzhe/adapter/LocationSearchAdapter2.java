/*
 * Lists search results as rows that show each WayPoint's title and address. getView reuses
 * recycled rows through a LocationViewHolder stored in the row's tag, and reads items by position
 * from the list given to the constructor. The no-argument constructor leaves an empty list, so the
 * adapter shows no rows.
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

public class LocationSearchAdapter2 extends BaseAdapter {

    private List<WayPoint> points = new ArrayList<>();
    private Context context;

    public LocationSearchAdapter2() {}

    public LocationSearchAdapter2(Context context, List<WayPoint> poiInfoList) {
        this.context = context;
        // The caller's list is kept by reference, so changes to it show up on the next getCount or
        // getView call. A null list makes getCount throw.
        this.points = poiInfoList;
    }

    @Override
    public int getCount() {
        return this.points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder viewHolder;
        // A null convertView means a new row is inflated and tagged with its holder. Otherwise the
        // tag of the recycled row is trusted to be a LocationViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_search_list_item, parent, false);
            viewHolder = new LocationViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocationViewHolder) convertView.getTag();
        }

        final WayPoint point = points.get(position);
        viewHolder.getNameView().setText(point.getTitle());
        viewHolder.getAddressView().setText(point.getAddress());

        return convertView;
    }

    /**
     * 减少findViewById调用次数。
     */
    static class LocationViewHolder {

        private TextView nameView;
        private TextView addressView;

        LocationViewHolder(View itemView) {
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.nameView);
            addressView = (TextView) itemView.findViewById(R.id.addressView);
        }

        TextView getNameView() {
            return nameView;
        }

        TextView getAddressView() {
            return addressView;
        }

    }
}
