/*
 * Sort direction of a column or row header, with UNSORTED meaning no ordering.
 */
package im.xingzhe.util.ui.tableview.sort;

public enum SortState {
    ASCENDING, DESCENDING, UNSORTED
}
