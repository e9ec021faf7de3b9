/*
 * Lists the devices found by a scan, one name per row, taking both the count and each device from
 * the presenter, so the adapter keeps no list of its own. With no presenter the list is empty.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.mvp.presetner.DeviceScanPresenter;

/**
 * 扫描设备列表适配器
 */
public class SearchSprintAdapter extends RecyclerView.Adapter<SearchSprintAdapter.SprintViewHolder> {

    private DeviceScanPresenter presenter;

    static class SprintViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;

        public SprintViewHolder(View itemView) {
            super(itemView);
           nameView = (TextView) itemView.findViewById(R.id.tv_sprint_name);
        }
    }

    public SearchSprintAdapter(DeviceScanPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {

        return this.presenter != null ? this.presenter.getDeviceCount() : 0;
    }

    @Override
    public void onBindViewHolder(final SprintViewHolder holder, int position) {

        // The presenter's count must match the positions getScannedDevice can serve; a null device
        // leaves a recycled row showing its earlier name.
        SmartDevice smartDevice = this.presenter.getScannedDevice(position);

        if(smartDevice != null){
            holder.nameView.setText(smartDevice.getName());
        }
    }

    @Override
    public SprintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SprintViewHolder(inflater.inflate(R.layout.item_search_sprint_device, parent, false));
    }
}
