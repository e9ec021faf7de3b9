/*
 * Holds the table's data in three lists it owns: column headers, row headers, and rows of cells
 * with one inner list per row. A subclass creates and binds the holders of each kind and the
 * corner view, and TableView calls these through its inner adapters. The getters hand out the live
 * lists, which TableView's sort reorders in place. After changing them directly, call
 * notifyDataSetChanged.
 */
package im.xingzhe.util.ui.tableview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.util.ui.tableview.TableView;
import im.xingzhe.util.ui.tableview.adapter.recyclerview.holder.AbstractTableViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * What a TableView shows: column headers (CH), row headers (RH) and the rows of cells (C). A
 * subclass makes and binds the holders of each kind and the corner view; the table lays them out.
 */
public abstract class AbstractTableAdapter<CH, RH, C> {

    private final List<CH> columnHeaders = new ArrayList<>();
    private final List<RH> rowHeaders = new ArrayList<>();
    private final List<List<C>> cells = new ArrayList<>();
    private TableView tableView;

    @NonNull
    public abstract AbstractTableViewHolder onCreateCellViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(@NonNull AbstractTableViewHolder holder, @Nullable C cellItemModel,
                                              int columnPosition, int rowPosition);

    @NonNull
    public abstract AbstractTableViewHolder onCreateColumnHeaderViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(@NonNull AbstractTableViewHolder holder,
                                                      @Nullable CH columnHeaderItemModel, int columnPosition);

    @NonNull
    public abstract AbstractTableViewHolder onCreateRowHeaderViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(@NonNull AbstractTableViewHolder holder,
                                                   @Nullable RH rowHeaderItemModel, int rowPosition);

    @NonNull
    public abstract View onCreateCornerView(@NonNull ViewGroup parent);

    public abstract int getColumnHeaderItemViewType(int position);

    public abstract int getRowHeaderItemViewType(int position);

    /**
     * Takes the column index: the row strip creates one cell holder per column, using the type
     * returned here.
     */
    public abstract int getCellItemViewType(int xPosition);

    /**
     * Replaces what the table shows; null lists count as empty.
     */
    public void setAllItems(@Nullable List<CH> columnHeaderItems, @Nullable List<RH> rowHeaderItems,
                            @Nullable List<List<C>> cellItems) {
        // The outer lists are copied, so later changes to the caller's lists are not seen. Each
        // row's inner list, however, is shared with the caller.
        columnHeaders.clear();
        rowHeaders.clear();
        cells.clear();
        if (columnHeaderItems != null) {
            columnHeaders.addAll(columnHeaderItems);
        }
        if (rowHeaderItems != null) {
            rowHeaders.addAll(rowHeaderItems);
        }
        if (cellItems != null) {
            cells.addAll(cellItems);
        }
        notifyDataSetChanged();
    }

    /** Redraws every header and cell, after their items changed in place. */
    public void notifyDataSetChanged() {
        // Before setTableView there is nothing to refresh. TableView.setAdapter then binds from
        // whatever the lists hold.
        if (tableView != null) {
            tableView.refresh();
        }
    }

    public List<CH> getColumnHeaderItems() {
        return columnHeaders;
    }

    public List<RH> getRowHeaderItems() {
        return rowHeaders;
    }

    /**
     * Returns the live list, not a copy, and TableView writes its sorted rows back into it.
     */
    public List<List<C>> getCellItems() {
        return cells;
    }

    public TableView getTableView() {
        return tableView;
    }

    /**
     * Called by TableView.setAdapter. This link is how notifyDataSetChanged reaches the table.
     */
    public void setTableView(TableView tableView) {
        this.tableView = tableView;
    }
}
