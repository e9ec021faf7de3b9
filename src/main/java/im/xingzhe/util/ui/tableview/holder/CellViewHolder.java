/*
 * Shows one cell's data as text in the cell_data view, in bold when the cell is selected.
 */
package im.xingzhe.util.ui.tableview.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.util.ui.tableview.adapter.recyclerview.holder.AbstractTableViewHolder;
import im.xingzhe.util.ui.tableview.model.Cell;

/**
 * A cell: its data as text, bold while its row is selected.
 */
public class CellViewHolder extends AbstractTableViewHolder {

    private final TextView cellData;

    public CellViewHolder(@NonNull View itemView) {
        super(itemView);
        cellData = itemView.findViewById(R.id.cell_data);
    }

    public void setCell(@Nullable Cell cell) {
        // A null cell or null data shows empty text, and anything else shows String.valueOf of the
        // data. The text and the typeface are both reset on every bind, so nothing carries over
        // when a holder is recycled.
        cellData.setText(cell == null || cell.getData() == null ? "" : String.valueOf(cell.getData()));
        cellData.setTypeface(null, cell != null && cell.isSelect() ? Typeface.BOLD : Typeface.NORMAL);
    }
}
