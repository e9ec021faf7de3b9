/*
 * Displays navigation routes as cards. Each card shows distance, climb, average grade, altitude
 * span, a sport icon and a map image sized to the screen width. Only Dorrorix items are bound, and
 * tapping a card opens the detail screen for its server id. The list is kept by reference, and
 * setSprintNavList does not notify, so callers must refresh the list themselves.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.databinding.ItemSprintNavigationListBinding;
import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.SportTypeResources;
import im.xingzhe.util.image.GlideImageLoader;

import java.text.MessageFormat;
import java.util.List;

/**
 * Read-only list of navigations. Only Dorrorix items are drawn.
 */
public class SprintNavigationListAdapter extends RecyclerView.Adapter<SprintNavigationListAdapter.NavigationListViewHolder> {

    private List<SprintNav> navList;

    /**
     * Keeps the caller's list by reference, so later edits to it appear after a notify.
     */
    public SprintNavigationListAdapter(List<SprintNav> navList) {
        this.navList = navList;
    }

    @Override
    public int getItemCount() {
        return navList != null ? navList.size() : 0;
    }

    /**
     * Uses the server id as the row id. Positions outside the list fall back to the base class,
     * which gives RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < getItemCount()) {
            return navList.get(position).getNavServerId();
        } else {
            return super.getItemId(position);
        }
    }

    public void setSprintNavList(List<SprintNav> navList) {
        this.navList = navList;
    }

    @Override
    public void onBindViewHolder(@NonNull NavigationListViewHolder holder, int position) {

        SprintNav nav = navList.get(position);
        // Non-Dorrorix entries are not bound.
        if (nav instanceof Dorrorix) {
            holder.bindDorrorix(holder.itemView.getContext(), (Dorrorix) nav);
        }
    }

    @NonNull
    @Override
    public NavigationListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new NavigationListViewHolder(inflater.inflate(R.layout.item_sprint_navigation_list, parent, false));
    }

    static class NavigationListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Created once per holder in the constructor and reused on every bind.
         */
        ItemSprintNavigationListBinding binding;

        public NavigationListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.binding = DataBindingUtil.bind(itemView);
        }


        /**
         * Fills one card from a Dorrorix. The elevation gain is shown as its absolute value,
         * truncated to whole metres.
         */
        void bindDorrorix(Context context, final Dorrorix dorrorix) {
            // 标题
            binding.dorrorixTitleView.setText(dorrorix.getTitle() == null ? "" : dorrorix.getTitle());

            // 整体 -> 公里
            binding.routeDistanceView.setText(CommonUtils.getFormatDistance(dorrorix.getDistance()) + context.getString(R.string.unit_km));
            // 整体 -> 爬升
            binding.dorrorixInfoElevationGainView.setText(context.getString(R.string.str_fm_unit_m_with_space,
                    String.valueOf(Math.abs((int) dorrorix.getElevationGain()))));
            // 整体 -> 平均坡度
            binding.dorrorixInfoSlopView.setText(MessageFormat.format("{0} %", dorrorix.getAvgGrade()));
            // 整体 -> 海拔差
            binding.dorrorixInfoAltitudeDView.setText(
                    context.getString(R.string.str_fm_unit_m_with_space,
                            String.valueOf(Math.round(dorrorix.getMaxAltitude() - dorrorix.getMinAltitude()))));

            binding.cardDorrorixDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click captures the final dorrorix, so it opens the route this holder was
                    // last bound to.
                    LordeVioDetailActivity.Companion.goLordeVioDetailActivity(v.getContext(), dorrorix.getServerId());
                }
            });
            // 按屏幕宽度设置地图图片的尺寸
            int screenWidth = AppPreferences.getInstance().getDisplayWidth();
            // Keeps a 640 to 280 proportion, and multiplying before the integer division keeps
            // precision. For example, a width of 1080 gives 302400 / 640 = 472 pixels high.
            int mapHeight = 280 * screenWidth / 640;
            // RelativeLayout params, so the map view's parent must be a RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, mapHeight);
            binding.mapView.setLayoutParams(params);

            String imagePath = dorrorix.getImageUrl();
            // Logs the raw path before appendImagePath changes it.
            AppLog.debugMessage(this.getClass().getSimpleName() + " dorrorix image path = " + imagePath);
            GlideImageLoader.Companion compan = GlideImageLoader.Companion;
            String appendImagePath = compan.appendImagePath(imagePath, 4);
            compan.loadImage(binding.mapView.getContext(), appendImagePath, binding.mapView, R.drawable.summary_default_map);


            int historyTypeIcon = SportTypeResources.getHistoryTypeIcon(dorrorix.getSport());
            binding.dorrorixSportView.setImageResource(historyTypeIcon);

            // Ids of zero or less hide the number badge. Because holders are recycled, the other
            // branch makes the badge visible again.
            if (dorrorix.getServerId() <= 0) {
                binding.dorrorixNumberView.setVisibility(View.GONE);
            } else {
                binding.dorrorixNumberView.setVisibility(View.VISIBLE);
                binding.dorrorixNumberView.setText("#" + dorrorix.getServerId());
            }
        }
    }
}
