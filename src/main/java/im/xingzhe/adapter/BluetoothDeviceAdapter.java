/*
 * Shows a list of Bluetooth devices, one row per device with its name and hardware address. The
 * list passed to the constructor is used directly, so changes to it show after the owner calls
 * notifyDataSetChanged. getView uses the view-holder pattern: a row is inflated once, its child
 * views are looked up once into a holder stored as the view's tag, and recycled rows reuse that
 * holder.
 */
package im.xingzhe.adapter;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {

    private List<BluetoothDevice> devices;

    /**
     * 根据蓝牙设备列表构造对像
     * @param dataSet 蓝牙设备列表
     */
    public BluetoothDeviceAdapter(List<BluetoothDevice> dataSet) {
        devices = dataSet;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BluetoothDeviceHolder holder;

        if (convertView == null) {
            // Inflating against parent without attaching it lets the row keep the layout
            // parameters that the parent type expects.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ble_device_item, parent, false);
            holder = new BluetoothDeviceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BluetoothDeviceHolder) convertView.getTag();
        }

        final BluetoothDevice bleDevice = devices.get(position);

        // getName can be null or empty for a device, and either case is shown as an empty string.
        BluetoothDeviceHolder.getNameView(holder).setText(TextUtils.isEmpty(bleDevice.getName())?"": bleDevice.getName()); //设置名称
        BluetoothDeviceHolder.getAddressView(holder).setText(bleDevice.getAddress()); //设置地址


        return convertView;
    }


    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    public class BluetoothDeviceHolder {
        public View itemView;

        private ImageView iconView;
        private TextView nameView;
        private TextView addressView;


        public BluetoothDeviceHolder(View v) {
            itemView = v;
            bindViews(v);
        }


         private void bindViews(View v) {
            iconView = (ImageView) v.findViewById(R.id.imageView);
            nameView = (TextView) v.findViewById(R.id.nameView);
            addressView = (TextView) v.findViewById(R.id.addressView);
         }



        static TextView getNameView(BluetoothDeviceHolder bluetoothDeviceHolder) {
            return bluetoothDeviceHolder.nameView;
        }


        static TextView getAddressView(BluetoothDeviceHolder bluetoothDeviceHolder) {
            return bluetoothDeviceHolder.addressView;
        }
    }
}
