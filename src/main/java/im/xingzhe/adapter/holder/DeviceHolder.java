/*
 * Holds one device row in a RecyclerView list. The constructor looks up the image, name,
 * description, state and mode views once, and the adapter fills these public fields on each bind.
 */
package im.xingzhe.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public class DeviceHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView name;
    public TextView desc;
    public TextView state;
    public TextView mode;

    public DeviceHolder(View view) {
        super(view);
        bindView(view);
    }

    private void bindView(View view) {
        image = view.findViewById(R.id.iv_device_img);
        name = view.findViewById(R.id.tv_device_name);
        desc = view.findViewById(R.id.tv_device_desc);
        state = view.findViewById(R.id.tv_device_state);
        mode = view.findViewById(R.id.tv_device_mode);
    }

}
