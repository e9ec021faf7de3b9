/*
 * Holds the header row of a device list: a header text and a progress bar, looked up once when the
 * holder is created.
 */
package im.xingzhe.adapter.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public class DeviceHeaderHolder extends RecyclerView.ViewHolder {

    public TextView headerText;
    public ProgressBar progressBar;

    public DeviceHeaderHolder(View view) {
        super(view);
        bindView(view);
    }

    private void bindView(View view) {
        // Both fields are public, so the adapter can update the text and show or hide the progress
        // bar.
        progressBar = view.findViewById(R.id.pb_search_device);
        headerText = view.findViewById(R.id.tv_header_text);
    }

}
