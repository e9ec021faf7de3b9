/*
 * RecyclerView holder for a smart-device row that looks up the device image, name and
 * connected-flag views once when it is created, so binding a recycled row only sets their content.
 */
package im.xingzhe.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public class SmartDeviceViewHolder extends RecyclerView.ViewHolder{

    public ImageView deviceImg;
    public TextView deviceName;
    public TextView connectedFlag;

    public SmartDeviceViewHolder(View itemView) {
        super(itemView);
        deviceImg = itemView.findViewById(R.id.iv_smart_device_img);
        deviceName = itemView.findViewById(R.id.tv_smart_device_name);
        connectedFlag = itemView.findViewById(R.id.tv_smart_device_connected_flag);
    }
}
