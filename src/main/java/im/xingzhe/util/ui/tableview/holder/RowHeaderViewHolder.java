package im.xingzhe.util.ui.tableview.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import im.xingzhe.R;
import im.xingzhe.util.ui.tableview.adapter.recyclerview.holder.AbstractTableViewHolder;

/**
 * A row header: an icon (the adapter sets it from the row header's data).
 */
public class RowHeaderViewHolder extends AbstractTableViewHolder {

    @NonNull
    public final ImageView img_header_row;

    public RowHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        img_header_row = itemView.findViewById(R.id.img_header_row);
    }
}
