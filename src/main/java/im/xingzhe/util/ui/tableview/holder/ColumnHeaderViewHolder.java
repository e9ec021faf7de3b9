/*
 * Shows a column header as a title over a unit and passes taps to the table's listener.
 */
package im.xingzhe.util.ui.tableview.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.util.ui.tableview.TableView;
import im.xingzhe.util.ui.tableview.adapter.recyclerview.holder.AbstractTableViewHolder;
import im.xingzhe.util.ui.tableview.model.ColumHeaderData;
import im.xingzhe.util.ui.tableview.model.ColumnHeader;

/**
 * A column header: the column's title over its unit. A tap goes to the table's listener.
 */
public class ColumnHeaderViewHolder extends AbstractTableViewHolder {

    private final TextView title;
    private final TextView unit;

    public ColumnHeaderViewHolder(@NonNull View itemView, @NonNull final TableView tableView) {
        super(itemView);
        title = itemView.findViewById(R.id.column_header_title);
        unit = itemView.findViewById(R.id.column_header_unit);
        itemView.setOnClickListener(v -> {
            // The position is read at tap time, so it follows the holder after rebinding. A value
            // of -1 means the holder has no position right now, and a table with no listener
            // ignores the tap.
            int column = getAdapterPosition();
            if (column != -1 && tableView.getTableViewListener() != null) {
                tableView.getTableViewListener().onColumnHeaderClicked(column);
            }
        });
    }

    public void setColumnHeader(@Nullable ColumnHeader columnHeader) {
        Object data = columnHeader == null ? null : columnHeader.getData();
        if (data instanceof ColumHeaderData) {
            title.setText(((ColumHeaderData) data).getTitle());
            unit.setText(((ColumHeaderData) data).getUnit());
        } else {
            title.setText(data == null ? "" : String.valueOf(data));
            unit.setText("");
        }
    }
}
