/*
 * Shows stored routes as rows with a map image, a checkbox, a title, an ID label and a distance,
 * and reports checkbox changes to one registered listener. getView inflates or reuses a row and
 * caches its views in a DorrorixViewHolder kept as the row's tag. It also tags the checkbox with
 * the row position. onCheckedChanged turns that tag back into an item and forwards the item with
 * its new state. toggleSelected flips a row's checkbox, so a tap on the row takes the same path as
 * a tap on the box.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.image.GlideImageLoader;

/**
 * Adapter for choosing which routes to display. Each row's checkbox reports its Dorrorix and new
 * state through OnDorrorixChooseListener.
 */
public class DorrorixChooserAdapter2 extends BaseListAdapter<Dorrorix> implements CompoundButton.OnCheckedChangeListener{
    /**
     * Receives each checkbox change. While it is null, changes are dropped.
     */
    private OnDorrorixChooseListener chooseListener;

    public DorrorixChooserAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        DorrorixViewHolder viewHolder = null;

        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_dorrorix_chooser, viewGroup, false);
            viewHolder = new DorrorixViewHolder(view);
            view.setTag(viewHolder);

            //路书地图显示的宽度和屏幕宽度相同，宽高比640:280
            ViewGroup.LayoutParams lp = DorrorixViewHolder.getMapView(viewHolder).getLayoutParams();
            // Sizing runs only when a row is first inflated, because recycled rows keep their
            // layout params. The multiplication comes before the division, so a 1080 px display
            // gives 1080 * 280 / 640 = 472 (472.5 truncated).
            int width = AppPreferences.getInstance().getDisplayWidth();
            int height = width * 280 / 640;
            lp.width = width;
            lp.height = height;
            DorrorixViewHolder.getMapView(viewHolder).setLayoutParams(lp);
        } else {
            viewHolder = (DorrorixViewHolder) view.getTag();
        }

        Dorrorix dorrorix = getItem(i);


        String path = dorrorix.getImageUrl();
        // A null or empty URL skips the image loader and sets the default map drawable directly.
        if (TextUtils.isEmpty(path)) {
            DorrorixViewHolder.getMapView(viewHolder).setImageResource(R.drawable.summary_default_map);
        } else {

            // The 4 is passed unchanged as appendImagePath's second argument. The result and the
            // same default map drawable as fallback then go to loadImage.
            path = GlideImageLoader.Companion.appendImagePath(
                    path, 4);


            GlideImageLoader.Companion.loadImage(
                    DorrorixViewHolder.getMapView(viewHolder).getContext(),
                    path,
                    DorrorixViewHolder.getMapView(viewHolder),
                    R.drawable.summary_default_map
            );
        }

        /**
         * 注意：
         * 因为Adapter重用了，之前设置的监听不可用，需要重新设置
         */
        DorrorixViewHolder.getCheckView(viewHolder).setOnCheckedChangeListener(null);
        // The boxed position tag is how onCheckedChanged finds this row's item.
        DorrorixViewHolder.getCheckView(viewHolder).setTag(Integer.valueOf(i));
        // The listener was cleared just above, so this setChecked does not report a choice the
        // user never made when a recycled row's old state differs. The listener is reattached only
        // afterwards.
        DorrorixViewHolder.getCheckView(viewHolder).setChecked(dorrorix.isDisplay());
        DorrorixViewHolder.getCheckView(viewHolder).setOnCheckedChangeListener(this);

        //由小到大，标题 > 文件名 > null
        String title = dorrorix.getTitle();
        if (title != null && !TextUtils.isEmpty(title)) {
            DorrorixViewHolder.getTitleView(viewHolder).setText(title);
        } else {
            // A null file name becomes empty text, so a recycled row never keeps the previous
            // row's title.
            String fileName = dorrorix.getFileName();
            DorrorixViewHolder.getTitleView(viewHolder).setText(fileName == null ? "" : fileName);
        }

        //设置id显示
        String id = dorrorix.isUploadEnable() ? "#" + dorrorix.getServerId() : "临时路书";
        // Routes that allow upload show '#' plus the server ID, so server ID 57 gives '#57'. All
        // others show the fixed label.
        DorrorixViewHolder.getIdView(viewHolder).setText(id);

        //设置距离显示
        String distance = CommonUtils.getFormatDistance(dorrorix.getDistance()) + " km";
        // The ' km' suffix is appended to whatever getFormatDistance returns.
        DorrorixViewHolder.getDistanceView(viewHolder).setText(distance);

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Object tag = compoundButton.getTag();
        // Only checkboxes tagged by getView get through. The Integer tag is their row position,
        // used to fetch the item before notifying the listener.
        if (tag != null) {
            Dorrorix item = getItem((Integer) tag);
            if (chooseListener != null) {
                chooseListener.onChoose(item, checked);
            }
        }
    }

    public void setOnDorrorixChooseListener(OnDorrorixChooseListener listener) {
        this.chooseListener = listener;
    }

    /**
     * itemView must be a row returned by getView, because its tag is cast to DorrorixViewHolder.
     * Flipping the checkbox fires onCheckedChanged, so the listener hears this exactly as if the
     * box itself were tapped.
     */
    public void toggleSelected(View itemView) {
        DorrorixViewHolder viewHolder = (DorrorixViewHolder) itemView.getTag();
        DorrorixViewHolder.getCheckView(viewHolder).setChecked(
                !DorrorixViewHolder.getCheckView(viewHolder).isChecked());
    }

    /**
     * Caches a row's five views so recycled rows skip findViewById. The adapter reaches them only
     * through the static getters.
     */
    static class DorrorixViewHolder {
        private ImageView mapView;
        private CheckBox checkView;
        private TextView titleView;
        private TextView idView;
        private TextView distanceView;

        public DorrorixViewHolder(View rootView) {
            bindViews(rootView);
        }

        private void bindViews(View rootView) {
            this.mapView = rootView.findViewById(R.id.dorrorix_map);
            this.checkView = rootView.findViewById(R.id.dorrorix_check_btn);
            this.titleView = rootView.findViewById(R.id.tv_dorrorix_title);
            this.idView = rootView.findViewById(R.id.tv_dorrorix_id);
            this.distanceView = rootView.findViewById(R.id.tv_dorrorix_distance);
        }

        static CheckBox getCheckView(DorrorixViewHolder holder) {
            return holder.checkView;
        }

        static TextView getDistanceView(DorrorixViewHolder holder) {
            return holder.distanceView;
        }

        static TextView getIdView(DorrorixViewHolder holder) {
            return holder.idView;
        }

        static TextView getTitleView(DorrorixViewHolder holder) {
            return holder.titleView;
        }

        static ImageView getMapView(DorrorixViewHolder holder) {
            return holder.mapView;
        }
    }

    /**
     * Receives the route and its new state. display is true when the box becomes checked.
     */
    public interface OnDorrorixChooseListener {
        void onChoose(Dorrorix dorrorix, boolean display);
    }
}
