/*
 * Orders table rows, each a list of cells, by the content of the cell at one column index, and
 * honours the column's sort state.
 */
package im.xingzhe.util.ui.tableview.sort;

import androidx.annotation.NonNull;

import java.util.Comparator;
import java.util.List;

public class ColumnSortComparator extends AbstractSortComparator implements Comparator<List<ISortableModel>> {

    private final int mXPosition;

    public ColumnSortComparator(int xPosition, @NonNull SortState columnSortState) {
        this.mXPosition = xPosition;
        this.mSortState = columnSortState;
    }

    @Override
    public int compare(List<ISortableModel> t1, List<ISortableModel> t2) {
        Object o1 = t1.get(this.mXPosition).getContent();
        Object o2 = t2.get(this.mXPosition).getContent();
        // Swapping the operands reverses the order. Any other state, UNSORTED included, sorts
        // ascending.
        if (this.mSortState == SortState.DESCENDING) {
            return compareContent(o2, o1);
        } else {
            return compareContent(o1, o2);
        }
    }
}
