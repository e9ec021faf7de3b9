/*
 * Binds each Dorrorix in the base adapter's list to a row showing its title and formatted
 * distance. A row is created only when no recycled view is offered, and its child views are cached
 * in a holder kept as the view's tag. Items are added or replaced through the base class's insert,
 * delete and update methods, which redraw the list.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.util.CommonUtils;

import java.util.List;

/**
 * Lists Dorrorix entries by title and distance.
 */
public class DorrorixChooserAdapter extends BaseListAdapter<Dorrorix> {

    public DorrorixChooserAdapter(Context context, List<Dorrorix> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DorrorixHolder holder;
        if (convertView == null) {
            // Shares this layout and its view ids with LordeVioChooserAdapter, so layout edits
            // affect both.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nav_dorrorix_chooser, parent, false);
            holder = new DorrorixHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DorrorixHolder) convertView.getTag();
        }

        // getItem comes typed from the base class, so no cast is needed here.
        Dorrorix dorrorix = getItem(position);
        DorrorixHolder.getTitleView(holder).setText(dorrorix.getTitle());
        // CommonUtils.getFormatDistance builds the number and only the unit suffix is appended
        // here.
        DorrorixHolder.getDistanceView(holder).setText(CommonUtils.getFormatDistance(dorrorix.getDistance()) + " km");

        return convertView;
    }

    /**
     * Caches the title and distance views of one row.
     */
    class DorrorixHolder{

        private TextView titleView;
        private TextView distanceView;

        DorrorixHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_dorrorix_title);
            distanceView = (TextView) itemView.findViewById(R.id.tv_dorrorix_distance);
        }

        static TextView getTitleView(DorrorixHolder dorrorixHolder) {
            return dorrorixHolder.titleView;
        }

        static TextView getDistanceView(DorrorixHolder dorrorixHolder) {
            return dorrorixHolder.distanceView;
        }

    }

}
