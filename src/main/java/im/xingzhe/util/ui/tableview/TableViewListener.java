package im.xingzhe.util.ui.tableview;

import androidx.annotation.NonNull;

import im.xingzhe.util.ui.tableview.sort.SortState;

/**
 * What a tap on a column header does: the rows are sorted by that column, ascending first, then
 * the other way on each further tap.
 */
public class TableViewListener {

    @NonNull
    private final TableView tableView;

    public TableViewListener(@NonNull TableView tableView) {
        this.tableView = tableView;
    }

    public void onColumnHeaderClicked(int column) {
        SortState current = tableView.getColumnSortingStatus(column);
        tableView.sortColumn(column, current == SortState.ASCENDING ? SortState.DESCENDING : SortState.ASCENDING);
    }
}
