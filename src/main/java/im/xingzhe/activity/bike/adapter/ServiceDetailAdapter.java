/*
 * Binds each service record to a row that shows its flag text and an icon loaded through
 * GlideImageLoader. A row is inflated once, a ServiceDetailViewHolder found by view ids is stored
 * as its tag, and later binds reuse that holder instead of searching the views again.
 */
package im.xingzhe.activity.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.PlaceService;
import im.xingzhe.adapter.BaseListAdapter;
import im.xingzhe.util.image.GlideImageLoader;

import java.util.List;

public class ServiceDetailAdapter extends BaseListAdapter<PlaceService> {

    private Context context;

    public ServiceDetailAdapter(Context context, List<PlaceService> dataSet) {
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
        ServiceDetailViewHolder viewHolder;
        if (convertView == null) {

            // The row is inflated against the parent with attachToRoot false, so the parent's
            // layout params apply and the list itself adds the row.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.new_carts_service_type_detail_adapter, viewGroup, false);

            viewHolder = new ServiceDetailViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ServiceDetailViewHolder) convertView.getTag();
        }

        PlaceService placeService = dataSet.get(position);
        viewHolder.getFlagView().setText(placeService.getCarServiceFlag());

        // The same default icon drawable is passed for both fallback drawable arguments.
        GlideImageLoader.Companion.loadImage(context, placeService.getServicePicUrl(), viewHolder.getIconView(),
                R.drawable.bike_place_service_icon_default,R.drawable.bike_place_service_icon_default);

        return convertView;
    }

    /**
     * Caches the two child views found once at inflation, so rebinding a recycled row needs no
     * lookups.
     */
    class ServiceDetailViewHolder {

        private TextView flagView;
        private ImageView iconView;

        public ServiceDetailViewHolder(View rootView) {
            bindViews(rootView);
        }

        private void bindViews(View rootView) {
            flagView = rootView.findViewById(R.id.carServiceFlag);
            iconView = rootView.findViewById(R.id.carServiceIcon);
        }

        public TextView getFlagView() {
            return flagView;
        }

        public ImageView getIconView() {
            return iconView;
        }

    }
}
