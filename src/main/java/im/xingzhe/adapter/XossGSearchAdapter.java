/*
 * Lists the devices found by a DeviceScanPresenter in a RecyclerView, one row per device with its
 * name, a signal icon and an action button. The presenter owns the device list: the count and each
 * device are read from it at bind time, and connecting is handed back to it. The button's action
 * depends on the device name and on fromGDeviceActivity. A name containing "dfu_g" resumes a
 * firmware update. Otherwise the device is returned as the screen's result, connected through the
 * presenter, or passed to the chooser screen when its name contains "dfu". Paths that leave this
 * screen finish it when its context is an AppCompatActivity.
 */
package im.xingzhe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.XossFirmwareUpdateActivity;
import im.xingzhe.activity.bluetooth.XossGChooseActivity;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.mvp.presetner.DeviceScanPresenter;

import java.util.Locale;

public class XossGSearchAdapter extends RecyclerView.Adapter<XossGSearchAdapter.ViewHolder>  {

    private DeviceScanPresenter presenter;

    /**
     * True when the hosting screen expects the chosen device back as an activity result instead of
     * connecting to it.
     */
    private boolean fromGDeviceActivity = false;


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private TextView signalView;

        private Button button;

        /**
         * The button's label from the layout, kept so reused holders can be set back to it.
         */
        private CharSequence defaultButtonText;

        public ViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View bindSource) {
            nameView = bindSource.findViewById(R.id.tv_name);
            signalView = bindSource.findViewById(R.id.tv_signal);
            button = bindSource.findViewById(R.id.btn_bind);
            // Read at creation, before any bind can change the label.
            defaultButtonText = button.getText();
        }
    }

    public XossGSearchAdapter(DeviceScanPresenter presenter, boolean fromGDeviceActivity) {
        this.presenter = presenter;
        this.fromGDeviceActivity = fromGDeviceActivity;
    }



    @Override
    public int getItemCount() {
        return presenter.getDeviceCount();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A null device returns early, leaving the row's views as they were last bound.
        SmartDevice device = presenter.getDevice(1, position);
        if (device == null) {
            return;
        }

        holder.nameView.setText(device.getName());
        // The presenter maps the RSSI to a drawable resource. Bounds are set by hand because
        // setCompoundDrawables draws nothing without them.
        Drawable drawableRight = holder.itemView.getContext().getResources().getDrawable(
                presenter.getRssiImage(device.getRssi()));
        drawableRight.setBounds(0, 0,
                drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        holder.signalView.setCompoundDrawables(null, null, drawableRight, null);
        // Lower-casing with Locale.ROOT keeps the match independent of the phone's locale, so
        // "DFU_G" matches too.
        if(device.getName().toLowerCase(Locale.ROOT).contains("dfu_g")) {
            // A device already in update mode gets a button that reopens the firmware update
            // screen with its address and the device itself, then closes this screen.
            holder.button.setText("继续升级");
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), XossFirmwareUpdateActivity.class);
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                    intent.putExtra("EXTRA_DEVICE", device);
                    intent.putExtra("isDfuG", true);
                    v.getContext().startActivity(intent);

                    // finish is tried through the AppCompatActivity cast and, if that throws,
                    // again as an Activity; a second failure only prints the stack trace.
                    if (v.getContext() instanceof AppCompatActivity) {
                        try {
                            ((AppCompatActivity) v.getContext()).finish();
                        } catch (Exception e) {
                            try {
                                ((Activity) v.getContext()).finish();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            });

        } else {
            // Restores the default label, since a recycled holder may still show the update label.
            holder.button.setText(holder.defaultButtonText);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result mode returns the device to the caller with RESULT_OK and the same
                    // extras as the update path, then closes this screen. It requires the context
                    // to be an AppCompatActivity, because the cast comes before the instanceof
                    // check.
                    if(fromGDeviceActivity){
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                        intent.putExtra("EXTRA_DEVICE", device);
                        intent.putExtra("isDfuG", true);
                        ((AppCompatActivity)v.getContext()).setResult(Activity.RESULT_OK,intent);
                        if (v.getContext() instanceof AppCompatActivity) {
                            try {
                                ((AppCompatActivity) v.getContext()).finish();
                            } catch (Exception e) {
                                try {
                                    ((Activity) v.getContext()).finish();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // A name without "dfu" is connected through the presenter and this screen
                        // stays open. A "dfu" name not caught by the "dfu_g" check above opens the
                        // chooser screen with the address and finishes this one.
                        if (!device.getName().toLowerCase(Locale.ROOT).contains("dfu")) {
                            presenter.connect(device);
                        } else {
                            Intent intent = new Intent(v.getContext(),XossGChooseActivity.class);
                            intent.putExtra(XossGChooseActivity.EXTRA_DEVICE_ADD, device.getAddress());
                            v.getContext().startActivity(intent);
                            if (v.getContext() instanceof AppCompatActivity) {
                                try {
                                    ((AppCompatActivity) v.getContext()).finish();
                                } catch (Exception e) {
                                    try {
                                        ((Activity) v.getContext()).finish();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                }
            });
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, as RecyclerView attaches
        // rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_search_xoss_g, parent, false);
        return new ViewHolder(view);
    }

}
