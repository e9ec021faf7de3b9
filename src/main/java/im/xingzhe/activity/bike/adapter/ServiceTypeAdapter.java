/*
 * Binds each service record to a single-text row showing its flag, reusing inflated rows through a
 * ServiceTypeViewHolder stored as the view tag.
 */
package im.xingzhe.activity.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.PlaceService;
import im.xingzhe.adapter.BaseListAdapter;

import java.util.List;

public class ServiceTypeAdapter extends BaseListAdapter<PlaceService> {

    private Context context;

    public ServiceTypeAdapter(Context context, List<PlaceService> dataSet) {
        super(context, dataSet);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // An empty data set yields null, so callers must not request views when there are no
        // items.
        if (dataSet.size() == 0) {
            return null;
        }
        ServiceTypeViewHolder viewHolder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.new_carts_service_type_adapter, viewGroup, false);

            viewHolder = new ServiceTypeViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ServiceTypeViewHolder) convertView.getTag();
        }

        PlaceService placeService = dataSet.get(position);
        // The holder's package-private field is read directly, because this adapter gives its
        // holder no getters.
        viewHolder.flagView.setText(placeService.getCarServiceFlag());
        return convertView;
    }


    /**
     * Holds the one TextView found at inflation, so recycled rows skip findViewById.
     */
    class ServiceTypeViewHolder {

        TextView flagView;

        public ServiceTypeViewHolder(View rootView) {
            flagView = rootView.findViewById(R.id.tv_carServiceFlag);
        }
    }
}
