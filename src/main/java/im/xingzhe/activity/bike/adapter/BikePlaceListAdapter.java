/*
 * Renders PlaceDistance rows with icon, title, rating, distance, an authenticated badge and
 * service tags, and asks for the next page as the list end nears. loadMoreEnabled, loadingMore and
 * onLoadEndListener come from BaseListAdapter. loadingMore is set here before the listener call
 * and must be cleared by the caller before another page can be requested. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package im.xingzhe.activity.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.bean.PlaceDistance;
import im.xingzhe.activity.bike.bean.PlaceService;
import im.xingzhe.adapter.BaseListAdapter;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.view.BikePlaceListTagView;

import java.util.List;

public class BikePlaceListAdapter extends BaseListAdapter<PlaceDistance> {

    /**
     * The same list handed to the base class, so changes made by the owner show up after
     * notifyDataSetChanged.
     */
    private List<PlaceDistance> dataSet;
    private Context context;
    /**
     * Gray placeholder for loading, empty and failed icons, 4dp rounded corners, and caching in
     * memory and on disk.
     */
    private DisplayImageOptions options;

    public BikePlaceListAdapter(Context context, List<PlaceDistance> lists) {
        super(context, lists);
        this.context = context;
        this.dataSet = lists;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bike_place_gray_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.bike_place_gray_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.bike_place_gray_icon) // 设置图片加载或解码过程中发生错误显示的图片
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(App.getContext(), 4.0f))) // 设置成圆角图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fires for the last two positions: with 20 rows, building row 18 triggers the load, and
        // loadingMore then blocks row 19 from triggering it again.
        if (loadMoreEnabled && !loadingMore && position >= dataSet.size() - 2 && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_carts_adapter, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With an empty list, null is returned in place of a row view.
        if (dataSet.size() > 0) {
            Place place = dataSet.get(position).place;
            ImageLoader.getInstance().displayImage(place.getBikePlaceIcon() + "!club.sm", viewHolder.carIcon, options);
            viewHolder.carTitle.setText(place.getTitle());
            double grade = place.getBikePlaceGrade();
            viewHolder.carGrade.setRating((float) grade);
            // The distance double is shown through String.valueOf, so 1.5 appears as "1.5".
            viewHolder.carDistance.setText(context.getString(R.string.bike_distance, String.valueOf(dataSet.get(position).distance)));
            viewHolder.carAuthentication.setVisibility(place.isAuthentication() ? View.VISIBLE : View.GONE);
            List<PlaceService> placeServices = place.getChooseServeFlag();
            // Tags and the divider appear only for authenticated places with at least one service.
            // For authenticated places getChooseServeFlag must not return null, because size is
            // called on it.
            if (!place.isAuthentication() || !(placeServices.size() > 0)) {
                viewHolder.tagView.setVisibility(View.GONE);
                viewHolder.carDivideLine.setVisibility(View.GONE);
            } else {
                viewHolder.carDivideLine.setVisibility(View.VISIBLE);
                viewHolder.tagView.setVisibility(View.VISIBLE);
                // A recycled tag view still holds the previous row's tags, so it is emptied before
                // new ones are added.
                viewHolder.tagView.removeAllViews();
                viewHolder.tagView.initViews(placeServices);
            }
        } else {
            convertView = null;
        }
        return convertView;
    }

    public class ViewHolder {
        @InjectView(R.id.carIcon)
        ImageView carIcon;

        @InjectView(R.id.carTitle)
        TextView carTitle;

        @InjectView(R.id.carAuthentication)
        TextView carAuthentication;

        @InjectView(R.id.carGrade)
        RatingBar carGrade;

        @InjectView(R.id.carDistance)
        TextView carDistance;

        @InjectView(R.id.carDivideLine)
        TextView carDivideLine;

        @InjectView(R.id.tagView)
        BikePlaceListTagView tagView;

        /**
         * ButterKnife fills the annotated fields from the row view here.
         */
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
