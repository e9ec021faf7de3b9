/*
 * Binds each LordeVio from the base adapter's list to a row with its title and a formatted
 * distance in km. A row is inflated only when no recycled view is given, and its two text views
 * are cached in a holder set as the view's tag. The list is filled and changed through the base
 * class's insert, delete and update methods.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.CommonUtils;

import java.util.List;

/**
 * Same row layout and view ids as DorrorixChooserAdapter, bound from LordeVio instead of Dorrorix.
 */
public class LordeVioChooserAdapter extends BaseListAdapter<LordeVio> {

    public LordeVioChooserAdapter(Context context, List<LordeVio> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LordeVioChooserHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nav_dorrorix_chooser, parent, false);
            holder = new LordeVioChooserHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LordeVioChooserHolder) convertView.getTag();
        }

        // Typed getItem from the base class; a position past the list end throws.
        LordeVio lordeVio = getItem(position);
        LordeVioChooserHolder.getTitleView(holder).setText(lordeVio.getTitle());
        // The distance figure comes from CommonUtils; only the unit text is added.
        LordeVioChooserHolder.getDistanceView(holder).setText(CommonUtils.getFormatDistance(lordeVio.getDistance()) + " km");

        return convertView;
    }

    /**
     * Keeps the row's title and distance views so recycled rows skip the lookup.
     */
    class LordeVioChooserHolder{

        private TextView titleView;
        private TextView distanceView;

        LordeVioChooserHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View itemView) {
            titleView = itemView.findViewById(R.id.tv_dorrorix_title);
            distanceView = itemView.findViewById(R.id.tv_dorrorix_distance);
        }

        static TextView getTitleView(LordeVioChooserHolder dorrorixHolder) {
            return dorrorixHolder.titleView;
        }

        static TextView getDistanceView(LordeVioChooserHolder dorrorixHolder) {
            return dorrorixHolder.distanceView;
        }

    }

}
