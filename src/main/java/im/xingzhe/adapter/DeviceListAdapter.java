/*
 * Shows stored and scanned smart devices in a sectioned list, reading everything from a
 * DeviceScanPresenter that holds the device data, scan state and connection state. When the
 * presenter reports a bound device there are two sections: section 0 for bound devices and section
 * 1 for available ones. Otherwise there is a single section of available devices.
 * getSectionHeaderViewType maps each section to a bound or free type. Header and row binding both
 * branch on that type to choose the header text, long-press unbinding, and whether a row shows
 * connection state and cadence mode or signal strength. Taps and unbind requests go back to the
 * presenter.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.DeviceHeaderHolder;
import im.xingzhe.adapter.holder.DeviceHolder;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.utils.CadenceUtils;
import im.xingzhe.lib.widget.SectionedRecyclerViewAdapter;
import im.xingzhe.mvp.presetner.DeviceScanPresenter;
import im.xingzhe.view.PopupMenu;

import java.util.List;

/**
 * 智能设备列表
 */
public class DeviceListAdapter extends SectionedRecyclerViewAdapter<DeviceHeaderHolder, DeviceHolder, RecyclerView.ViewHolder> {

    /**
     * Both values are compile-time constants, which is what lets onBindSectionHeaderViewHolder use
     * them as switch case labels. They are also the view types returned for section headers.
     */
    private final int viewTypeBound = 1;
    private final int viewTypeFree = 2;

    /**
     * The only data source. Every count, device lookup and state shown here is read from it at
     * bind time, so the list shows presenter changes only after the adapter is notified.
     */
    private DeviceScanPresenter presenter;

    public DeviceListAdapter(DeviceScanPresenter mPresenter) {
        this.presenter = mPresenter;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected boolean isSectionHeaderViewType(int viewType) {
        // Treats exactly the bound and free values as header view types, matching what
        // getSectionHeaderViewType returns.
        return viewType == viewTypeBound || viewTypeFree == viewType;
    }

    @Override
    protected int getItemCountForSection(int section) {

        // The default count comes from getDeviceCount and applies to every section except section
        // 0 while a bound device exists. That section counts the bound list instead, and a null
        // list counts as zero. Example: with 3 bound entries, section 0 has three rows and section
        // 1 has getDeviceCount rows.
        int itemCount = presenter.getDeviceCount();

        if (presenter.hasBoundDevice()) {
            if (section == 0) {
                List<SmartDevice> boundDevices = presenter.getBoundDevices();
                itemCount = boundDevices != null ? boundDevices.size() : 0;
            }
        }

        return itemCount;
    }

    @Override
    public int getSectionCount() {

        // 最多展示两组，section0=已配对设备, section1=可用设备
        if (presenter.hasBoundDevice()) {
            // Recomputed from hasBoundDevice on every call, so the bound section appears or
            // disappears with that flag once the adapter is notified.
            return 2;
        }

        return 1;
    }

    @Override
    protected DeviceHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // hasFooterInSection is false for every section, so no footer holder is built here.
        return null;
    }

    @Override
    protected DeviceHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list_header, parent, false);
        return new DeviceHeaderHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(final DeviceHolder holder, int section, int position) {

        // The section's header type decides the row's behaviour. Bound rows get connection state,
        // cadence mode and long-press unbinding. Free rows get signal strength.
        final int viewType = getSectionHeaderViewType(section);

        final SmartDevice device = presenter.getDevice(section, position);
        // When the presenter has no device for this section and position, nothing in the holder is
        // changed.
        if (device != null) {

            Context context = holder.itemView.getContext();
            View itemView = holder.itemView;
            int deviceType = device.getType();
            String deviceName = device.getName();
            final String address = device.getAddress();
            String rssiText = presenter.getRssi(address);
            int sensorType = device.getFlags();

            // Picks the icon by device type code, and codes not listed fall back to the generic
            // drawable. Types 2 and 19 share an icon, and both are also treated as cadence devices
            // further down.
            switch (deviceType) {
                case 1:
                    holder.image.setImageResource(R.drawable.equip_01);
                    break;

                case 2:
                case 19:
                    holder.image.setImageResource(R.drawable.equip_02);
                    break;

                case 3:
                case 16:
                    holder.image.setImageResource(R.drawable.equip_03);
                    break;

                case 5:
                    holder.image.setImageResource(R.drawable.equip_xingzhe_x1);
                    break;

                case 6:
                    holder.image.setImageResource(R.drawable.equip_xingzhe_qi);
                    break;

                case 11:
                case 12:
                    holder.image.setImageResource(R.drawable.equip_igps);
                    break;

                case 14:
                    holder.image.setImageResource(R.drawable.equip_discovery);
                    break;

                case 31:
                case 35:
                case 36:
                    holder.image.setImageResource(R.drawable.ic_light_on);
                    break;

                default:
                    holder.image.setImageResource(R.drawable.equip_00);
                    break;
            }

            holder.name.setText(deviceName);

            // The subtitle depends on protocol as well as type, so the same type code can read
            // differently under a different protocol.
            String deviceDesc = getDeviceTypeName(context, device);
            holder.desc.setText(deviceDesc);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    presenter.performClick(device);
                }
            });

            // Free rows have the listener reset to null because holders are recycled. Without
            // that, a row that once showed a bound device could still offer unbinding.
            if (viewType == viewTypeBound) {
                // 已绑定，支持长按删除
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        PopupMenu popup = new PopupMenu(v.getContext(), v);
                        popup.inflate(R.menu.device_delete);
                        popup.show();
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                // Any item of the delete menu unbinds the device, because the
                                // chosen MenuItem is not inspected.
                                presenter.unbindDevice(device);

                                return true;
                            }
                        });

                        return false;
                    }
                });
            } else {
                itemView.setOnLongClickListener(null);
            }


            if (viewType == viewTypeBound) {

                // 当前绑定设备，显示连接状态
                boolean connected = presenter.isConnected(address);
                // Connection state is looked up by address each time the row binds, so the label
                // refreshes only when the row is rebound.
                if (connected) {
                    holder.state.setText(R.string.mine_device_label_connected);
                    holder.state.setTextColor(ContextCompat.getColor(context, R.color.device_connected));

                } else {

                    holder.state.setText(R.string.mine_device_label_disconnected);
                    holder.state.setTextColor(ContextCompat.getColor(context, R.color.device_not_connected));
                }

                // 踏频类设备，显示设备是轮转模式还是曲柄模式
                boolean bindType = (deviceType == 2 || deviceType == 19);
                // Types 2 and 19 count as cadence devices. Their wheel and crank capabilities are
                // read from the device's getFlags value. Example: both flags set shows the
                // wheel-and-crank label, and neither set hides the line.
                if (bindType) {

                    // Visibility is set explicitly on every path, including the free branch,
                    // because a recycled holder may still carry the previous row's mode line.
                    holder.mode.setVisibility(View.VISIBLE);

                    boolean hasWheel = CadenceUtils.hasWheelRevolution(sensorType);
                    boolean hasCrank = CadenceUtils.hasCrankRevolution(sensorType);
                    if (hasWheel && hasCrank) {
                        holder.mode.setText(R.string.device_cadence_label_wheel_and_crank);

                    } else if (hasWheel) {

                        holder.mode.setText(R.string.device_cadence_label_wheel_mode);

                    } else if (hasCrank) {

                        holder.mode.setText(R.string.device_cadence_label_crank_mode);

                    } else {

                        holder.mode.setVisibility(View.GONE);
                    }

                } else {

                    holder.mode.setVisibility(View.GONE);
                }

            } else if (viewType == viewTypeFree) {

                // 可用设备，显示信号强度
                holder.mode.setVisibility(View.GONE);
                // Free rows put the presenter's text for this address into the state view. The
                // colour is forced to black, overriding the connected or disconnected colour a
                // recycled bound row may have left.
                holder.state.setText(rssiText);
                holder.state.setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    protected void onBindSectionHeaderViewHolder(final DeviceHeaderHolder holder, int section) {

        // Headers branch on the same section type as rows, so the two always agree on which
        // section is the bound one.
        final int viewType = getSectionHeaderViewType(section);

        switch (viewType) {

            case viewTypeBound:
                holder.progressBar.setVisibility(View.GONE);
                holder.headerText.setText(R.string.mine_device_label_stored_device);
                break;

            case viewTypeFree:

                // The free header shows a spinner and the searching text while the presenter
                // scans, and the finished text otherwise. It is refreshed only when the header is
                // rebound.
                boolean running = presenter.isScanning();
                // 未配对设备扫描中
                holder.progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
                holder.headerText.setText(running ? R.string.mine_device_label_searching : R.string.mine_device_label_search_finish);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    public View getSectionHeaderView(ViewGroup parent, View oldView, int section, int viewType) {
        return null;
    }

    @Override
    protected CharSequence getSectionTitle(int section) {
        return null;
    }

    @Override
    public int getSectionHeaderViewType(int section) {

        // 是否展示第一组 已配对设备

        if (presenter.hasBoundDevice()) {

            // With no bound device, every section, including section 0, is the free type. With
            // one, only section 0 is bound.
            if (section == 0) {
                return viewTypeBound;
            }
        }

        return viewTypeFree;
    }

    /**
     * Builds the subtitle from protocol and type. Protocols 0 and 1 use the first table, protocol
     * 2 uses the ANT+ table, and any other protocol returns the empty string. Unlisted types in
     * either table read as "other". Example: protocol 2 with type 3 gives the ANT+ heart-rate
     * strap label, while protocol 1 with type 3 gives the standard Bluetooth heart-rate strap
     * label.
     */
    private String getDeviceTypeName(Context context, SmartDevice device) {

        String name = "";
        int protocol = device.getProtocol();

        if (protocol == 1 || protocol == 0) {

            int type = device.getType();
            switch (type) {

                case 1:
                    name = "基本概念启孜智能自行车";
                    break;

                case 2:
                    name = "标准蓝牙踏频器";
                    break;

                case 3:
                    name = "标准蓝牙心率带";
                    break;

                case 4:
                    name = "手表";
                    break;

                case 6:
                    name = "智能骑行辅助";
                    break;

                case 14:
                    // Types 14 and 19 take their names from string resources rather than from
                    // literals.
                    name = context.getString(R.string.device_discover_title);
                    break;

                case 16:
                    name = "XOSS蓝牙心率臂带";
                    break;

                case 19:
                    name = context.getString(R.string.device_vortex_title);
                    break;

                default:
                    name = "其他";
                    break;
            }

        } else if (protocol == 2) {

            // ANT+ 设备
            int type = device.getType();
            switch (type) {
                case 2:
                    name = "ANT+踏频器";
                    break;

                case 3:
                    name = "ANT+心率带";
                    break;

                default:
                    name = "其他";
                    break;
            }
        }

        return name;
    }
}
