/*
 * Lists location search results, one row per Data. Each row shows the formatted address in
 * nameView and the location in addressView. Rows are inflated once and reused through a
 * LocationViewHolder stored as the view's tag.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.search.Data;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAdapter extends BaseAdapter {
    private Context context;
    private List<Data> locations;


    /**
     * Starts from an empty list, so getCount is 0 until data is supplied.
     */
    public LocationSearchAdapter() {
        this.locations = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int i) {
        return locations.get(i);
    }

    @Override
    public long getItemId(int i) {
        // IDs are just positions, so they shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        LocationViewHolder viewHolder;
        if (view == null) {
            // Inflating against the parent with attachToRoot false keeps the row's own layout
            // params and leaves attaching to the list.
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.location_search_list_item, viewGroup, false);
            viewHolder = new LocationViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (LocationViewHolder) view.getTag();
        }

        Data data = locations.get(i);
        viewHolder.nameView.setText(data.getFormatted_address());
        viewHolder.addressView.setText(data.getLocation());
        return view;
    }

    /**
     * The caller's list is kept by reference. Later edits to it show up after
     * notifyDataSetChanged, and a null list makes getCount throw.
     */
    public LocationSearchAdapter(Context context, List<Data> locations) {
        this.locations = new ArrayList<>();
        this.context = context;
        this.locations = locations;
    }

    static class LocationViewHolder {
        TextView nameView;
        TextView addressView;

        LocationViewHolder(View view) {
            nameView = view.findViewById(R.id.nameView);
            addressView = view.findViewById(R.id.addressView);
        }

    }

}
