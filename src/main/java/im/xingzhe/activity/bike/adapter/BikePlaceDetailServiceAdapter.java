/*
 * Turns each PlaceService into a row showing its service flag text and an icon loaded through
 * GlideUtils. Each row reuses a ViewHolder kept in the row view's tag.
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
import im.xingzhe.util.image.GlideUtils;

import java.util.List;

public class BikePlaceDetailServiceAdapter extends BaseListAdapter<PlaceService> {

    private Context context;

    public BikePlaceDetailServiceAdapter(Context context, List<PlaceService> dataSet) {
        super(context, dataSet);
        this.context = context;
    }

    /**
     * Returns null when the data set is empty. Otherwise it fills a recycled or freshly inflated
     * row, showing the default service icon while the image loads and if loading fails.
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (dataSet.size() == 0) return null;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.new_carts_service_type_detail_adapter, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PlaceService placeService = dataSet.get(index);
        viewHolder.CarServiceFlag.setText(placeService.getCarServiceFlag());
        GlideUtils.Companion.loadImage(context, placeService.getServicePicUrl(), viewHolder.carServiceIcon,
                R.drawable.bike_place_service_icon_default,
                R.drawable.bike_place_service_icon_default);

        return convertView;
    }

    /**
     * Holds the two child views found once per inflated row, so rebinding only updates the text
     * and image.
     */
    class ViewHolder {
        private TextView CarServiceFlag;
        private ImageView carServiceIcon;

        private void bindView(View viewRoot) {
            CarServiceFlag = (TextView) viewRoot.findViewById(R.id.carServiceFlag);
            carServiceIcon = (ImageView) viewRoot.findViewById(R.id.carServiceIcon);
        }

        public ViewHolder(View convertView) {
            bindView(convertView);
        }
    }
}
