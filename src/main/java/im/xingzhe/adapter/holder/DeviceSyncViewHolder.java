/*
 * Wraps one device-sync file row and keeps the data binding that DataBindingUtil attaches to the
 * row's view, so an adapter can fill the row through getBinding.
 */
package im.xingzhe.adapter.holder;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.databinding.ItemDeviceSyncFileBinding;

public class DeviceSyncViewHolder extends RecyclerView.ViewHolder {

  ItemDeviceSyncFileBinding binding;

  public DeviceSyncViewHolder(View itemView) {
    super(itemView);
    // The binding is made once per holder and reused each time the row is recycled.
    binding = DataBindingUtil.bind(itemView);
  }

  public ItemDeviceSyncFileBinding getBinding() {
    return binding;
  }
}
