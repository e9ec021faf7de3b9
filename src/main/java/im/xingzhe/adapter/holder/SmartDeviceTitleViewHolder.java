/*
 * Holds a smart device group header row and its title text view, found once when the holder is
 * built.
 */
package im.xingzhe.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public class SmartDeviceTitleViewHolder extends RecyclerView.ViewHolder{

    public TextView groupTitle;

    public SmartDeviceTitleViewHolder(View itemView) {
        super(itemView);
        groupTitle = (TextView) itemView.findViewById(R.id.tv_smart_device_group_title);
    }
}
