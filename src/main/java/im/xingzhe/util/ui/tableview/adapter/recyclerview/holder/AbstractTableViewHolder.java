package im.xingzhe.util.ui.tableview.adapter.recyclerview.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a cell, row header or column header view of the table.
 */
public abstract class AbstractTableViewHolder extends RecyclerView.ViewHolder {

    public AbstractTableViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
