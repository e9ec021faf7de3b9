/*
 * Callback base with empty default bodies, so subclasses override only the sort-change events they
 * need.
 */
package im.xingzhe.util.ui.tableview.sort;

import androidx.annotation.NonNull;

public abstract class ColumnSortStateChangedListener {

    public void onColumnSortStatusChanged(int columnIndex, @NonNull SortState sortState) {

    }

    public void onRowHeaderSortStatusChanged(@NonNull SortState sortState) {

    }
}
