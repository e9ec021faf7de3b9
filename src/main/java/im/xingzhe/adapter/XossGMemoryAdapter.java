/*
 * Lists XossGMemoryBean entries, each wrapping a FitDeviceFile. A row shows a date, then a
 * distance, size or duration, and a synced state, plus a selection icon while select mode is on.
 * setDeviceFiles installs the list and setSelectMode toggles the icon, each rebinding every row.
 * Taps and long presses are forwarded with the row position to listeners set from outside.
 * getSelectMemoryBeans reads back the entries whose selected flag is set; the adapter itself never
 * changes that flag.
 */
package im.xingzhe.adapter;

import android.annotation.SuppressLint;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.model.XossGMemoryBean;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class XossGMemoryAdapter extends RecyclerView.Adapter<XossGMemoryAdapter.ViewHolder> {

    boolean selectMode;

    /**
     * Null until setDeviceFiles runs, and getItemCount reads its size, so the list must be set
     * before the adapter is laid out.
     */
    List<XossGMemoryBean> beans;

    public XossGMemoryAdapter() {

    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Returns a new list of selected beans in list order, empty when none are selected.
     */
    public List<XossGMemoryBean> getSelectMemoryBeans() {
        List<XossGMemoryBean> selectBeans = new ArrayList<>();
        for (XossGMemoryBean bean : beans) {
            if (bean.isSelected()) {
                selectBeans.add(bean);
            }
        }
        return selectBeans;
    }

    public void setDeviceFiles(List<XossGMemoryBean> beans) {
        // The list is kept as given, not copied, so later changes to it show after the next
        // notify.
        this.beans = beans;
        notifyDataSetChanged();
    }

    public interface OnWorkoutItemClickListener {
        void onClick(int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position, View itemView);
    }

    public OnWorkoutItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnWorkoutItemClickListener(OnWorkoutItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        XossGMemoryBean memoryBean = beans.get(position);
        FitDeviceFile bean = memoryBean.getDeviceFile();

        // Falls back to the file name when the start time is not positive. If that is null or
        // empty, the date view keeps its earlier text.
        String date = "";
        if (bean.getStartTime() > 0) {
            date = DateTimeUtil.format(bean.getStartTime());
        } else {
            date = bean.getName();
        }
        if (date != null && !date.isEmpty()) holder.getDateView().setText(date);
        String distance = "";
        // The first positive value wins: distance, then file size, then duration. If none is
        // positive, the text is cleared. Distance is divided by 1000 before getKMDistance, so
        // 12500 is passed as 12.5 and gets "Km" appended.
        if (bean.getDistance() > 0) {
            distance = CommonUtils.getKMDistance(((double) bean.getDistance()) / 1000) + "Km";
        } else if (bean.getSize() > 0) {
            // Formatter.formatFileSize turns the byte count into a readable size string.
            distance = Formatter.formatFileSize(App.getContext(), bean.getSize());
        } else if (bean.getDuration() > 0) {
            distance = DateTimeUtil.format2.format(bean.getDuration());
        }
        holder.getDistanceView().setText(distance);

        if (selectMode) {
            holder.getSelectIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getSelectIcon().setVisibility(View.GONE);
        }

        // Synced rows show the synced label with the status icon; other rows show the unsynced
        // label in another colour and hide the icon.
        if (memoryBean.isSynced()) {
            holder.getStatusView().setText("已同步");
            holder.getStatusIcon().setVisibility(View.VISIBLE);
            holder.getStatusView().setTextColor(App.getContext().getResources().getColor(R.color.color_21d352));
        } else {
            holder.getStatusView().setTextColor(App.getContext().getResources().getColor(R.color.color_fe4545));
            holder.getStatusView().setText("未同步");
            holder.getStatusIcon().setVisibility(View.GONE);
        }

        // The icon image follows the selected flag even while select mode hides the icon.
        if (memoryBean.isSelected()) {
            holder.getSelectIcon().setImageResource(R.drawable.ic_xoss_g_selected);
        } else {
            holder.getSelectIcon().setImageResource(R.drawable.ic_xoss_g_no_selected);
        }

        // position is captured at bind time, hence the lint suppression, so a click reports the
        // row index from the last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) itemClickListener.onClick(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemLongClickListener != null) itemLongClickListener.onLongClick(position, holder.itemView);
                // Returns false, leaving the long press unconsumed after the listener runs.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_memory_xoss_g, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Views are found once in the constructor and handed out by the getters on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
            bindView(view);
        }

        private void bindView(View view) {
            selectIcon = view.findViewById(R.id.iv_select);
            dateView = view.findViewById(R.id.tv_date);
            distanceView = view.findViewById(R.id.tv_distance);
            statusIcon = view.findViewById(R.id.iv_status);
            statusView = view.findViewById(R.id.tv_status);
        }

        private ImageView selectIcon;
        private TextView dateView;
        private TextView distanceView;
        private TextView statusView;
        private ImageView statusIcon;

        ImageView getSelectIcon() {
            return selectIcon;
        }

        ImageView getStatusIcon() {
            return statusIcon;
        }

        TextView getDateView() {
            return dateView;
        }

        TextView getDistanceView() {
            return distanceView;
        }

        TextView getStatusView() {
            return statusView;
        }
    }
}
