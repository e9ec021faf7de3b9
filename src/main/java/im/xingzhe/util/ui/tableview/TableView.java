/*
 * Builds the table from three RecyclerViews and a corner container, placed by margins inside one
 * FrameLayout. The column-header list and the cell list sit one above the other in a single
 * HorizontalScrollView, so they move sideways together. The row-header list and the cell list are
 * kept level by a pair of ScrollFollower listeners. Items come from an AbstractTableAdapter
 * through three private inner adapters, which size each view as it is bound; changes to widths or
 * data therefore go through refresh. Sorting reorders the adapter's row-header and cell lists in
 * place, together, and records the resulting SortState.
 */
package im.xingzhe.util.ui.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.util.ui.tableview.adapter.AbstractTableAdapter;
import im.xingzhe.util.ui.tableview.adapter.recyclerview.holder.AbstractTableViewHolder;
import im.xingzhe.util.ui.tableview.sort.AbstractSortComparator;
import im.xingzhe.util.ui.tableview.sort.ColumnSortComparator;
import im.xingzhe.util.ui.tableview.sort.ISortableModel;
import im.xingzhe.util.ui.tableview.sort.SortState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A table: a corner view, the column headers along the top, the row headers down the start, and
 * the rows of cells. The cells and the column headers scroll sideways together; the cells and the
 * row headers scroll up and down together. Columns take the width given to them (setColumnWidth),
 * else the row header's width; rows are all one height. Rows can be sorted by their headers or by
 * a column.
 */
public class TableView extends FrameLayout {

    private final RecyclerView columnHeaderRecyclerView;
    private final RecyclerView rowHeaderRecyclerView;
    private final RecyclerView cellRecyclerView;
    private final FrameLayout cornerContainer;
    /**
     * Explicit widths by column index. Columns with no entry here fall back to rowHeaderWidth.
     */
    private final SparseIntArray columnWidths = new SparseIntArray();
    /**
     * SortState ordinals by column. sortColumn leaves at most one entry and sortRowHeader clears
     * them all, so only the last sorted column reports a state.
     */
    private final SparseIntArray columnSortStates = new SparseIntArray();
    private final int rowHeaderWidth;
    private final int headerHeight;
    /**
     * Header height is 48 dp and row height 44 dp, both rounded to pixels. Row headers and cell
     * strips share rowHeight, which keeps the two vertical lists scrolling in step.
     */
    private final int rowHeight;
    private AbstractTableAdapter adapter;
    private TableViewListener tableViewListener;
    private SortState rowHeaderSortState = SortState.UNSORTED;
    /**
     * Set while one list is being scrolled to follow the other. Without it, the follower's own
     * onScrolled would echo the scroll back.
     */
    private boolean syncing;

    public TableView(@NonNull Context context) {
        this(context, null);
    }

    public TableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeaderWidth = getResources().getDimensionPixelSize(R.dimen.default_row_header_width);
        headerHeight = Math.round(48 * density);
        rowHeight = Math.round(44 * density);

        cornerContainer = new FrameLayout(context);
        addView(cornerContainer, new LayoutParams(rowHeaderWidth, headerHeight));

        rowHeaderRecyclerView = new RecyclerView(context);
        rowHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        LayoutParams rowHeaderParams = new LayoutParams(rowHeaderWidth, LayoutParams.MATCH_PARENT);
        // Starting the row headers below the header height lines their first row up with the first
        // row of cells.
        rowHeaderParams.topMargin = headerHeight;
        addView(rowHeaderRecyclerView, rowHeaderParams);

        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        // Fill viewport stretches the body to at least the visible width when the columns are
        // narrower than it.
        horizontal.setFillViewport(true);
        LayoutParams horizontalParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Offsetting by the row header width places the cells and column headers beside the fixed
        // row headers rather than under them.
        horizontalParams.leftMargin = rowHeaderWidth;
        addView(horizontal, horizontalParams);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        horizontal.addView(body, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        columnHeaderRecyclerView = new RecyclerView(context);
        columnHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        body.addView(columnHeaderRecyclerView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, headerHeight));

        cellRecyclerView = new RecyclerView(context);
        cellRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        body.addView(cellRecyclerView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // Each list follows the other, and the shared syncing flag stops the pair from feeding
        // each other endlessly.
        rowHeaderRecyclerView.addOnScrollListener(new ScrollFollower(cellRecyclerView));
        cellRecyclerView.addOnScrollListener(new ScrollFollower(rowHeaderRecyclerView));
    }

    /** Scrolls another list by what this one scrolled, once. */
    private class ScrollFollower extends RecyclerView.OnScrollListener {
        private final RecyclerView other;

        ScrollFollower(RecyclerView other) {
            this.other = other;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Only dy is passed on because both lists scroll vertically. It matches row for row
            // because every row is rowHeight tall.
            if (!syncing && dy != 0) {
                syncing = true;
                other.scrollBy(0, dy);
                syncing = false;
            }
        }
    }

    public RecyclerView getColumnHeaderRecyclerView() {
        return columnHeaderRecyclerView;
    }

    public RecyclerView getRowHeaderRecyclerView() {
        return rowHeaderRecyclerView;
    }

    public RecyclerView getCellRecyclerView() {
        return cellRecyclerView;
    }

    public int getRowHeaderWidth() {
        return rowHeaderWidth;
    }

    /**
     * Widths are applied at bind time, so every view is rebound to pick up the new width.
     */
    public void setColumnWidth(int column, int width) {
        columnWidths.put(column, width);
        refresh();
    }

    private int columnWidth(int column) {
        return columnWidths.get(column, rowHeaderWidth);
    }

    @Nullable
    public TableViewListener getTableViewListener() {
        return tableViewListener;
    }

    public void setTableViewListener(@Nullable TableViewListener listener) {
        tableViewListener = listener;
    }

    /**
     * Links the adapter back to this table so that its notifyDataSetChanged reaches refresh. It
     * then replaces the corner view and installs new inner adapters that read from the adapter.
     */
    public void setAdapter(@NonNull AbstractTableAdapter tableAdapter) {
        adapter = tableAdapter;
        tableAdapter.setTableView(this);
        cornerContainer.removeAllViews();
        cornerContainer.addView(tableAdapter.onCreateCornerView(cornerContainer));
        columnHeaderRecyclerView.setAdapter(new ColumnHeaderAdapter());
        rowHeaderRecyclerView.setAdapter(new RowHeaderAdapter());
        cellRecyclerView.setAdapter(new RowAdapter());
    }

    /** Rebinds every header and cell. */
    public void refresh() {
        for (RecyclerView list : new RecyclerView[]{columnHeaderRecyclerView, rowHeaderRecyclerView, cellRecyclerView}) {
            // Lists have no adapter until setAdapter runs, so calling this earlier does nothing.
            if (list.getAdapter() != null) {
                list.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @NonNull
    public SortState getRowHeaderSortingStatus() {
        return rowHeaderSortState;
    }

    @NonNull
    public SortState getColumnSortingStatus(int column) {
        // A column with no stored entry maps to the UNSORTED ordinal, so a column never sorted
        // reports UNSORTED.
        return SortState.values()[columnSortStates.get(column, SortState.UNSORTED.ordinal())];
    }

    /** Orders the rows by their headers' content. */
    @SuppressWarnings("unchecked")
    public void sortRowHeader(@NonNull final SortState sortState) {
        if (adapter == null) {
            return;
        }
        // Comparing by index lets reorder move each row header and its row of cells together.
        final List<ISortableModel> headers = adapter.getRowHeaderItems();
        final HeaderComparator comparator = new HeaderComparator(sortState);
        reorder(new java.util.Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return comparator.compare(headers.get(a), headers.get(b));
            }
        });
        // Sorting by the headers discards every column's sort state.
        rowHeaderSortState = sortState;
        columnSortStates.clear();
    }

    /** Orders the rows by the content of their cells in the column. */
    @SuppressWarnings("unchecked")
    public void sortColumn(int column, @NonNull SortState sortState) {
        if (adapter == null) {
            return;
        }
        final List<List<ISortableModel>> rows = adapter.getCellItems();
        // Each row is compared on its cell in this column. After sorting, this column alone keeps
        // a state and the row headers go back to UNSORTED.
        final ColumnSortComparator comparator = new ColumnSortComparator(column, sortState);
        reorder(new java.util.Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return comparator.compare(rows.get(a), rows.get(b));
            }
        });
        columnSortStates.clear();
        columnSortStates.put(column, sortState.ordinal());
        rowHeaderSortState = SortState.UNSORTED;
    }

    /** Puts row headers and rows in the order the comparator gives to their indexes. */
    @SuppressWarnings("unchecked")
    private void reorder(java.util.Comparator<Integer> byIndex) {
        // These are the adapter's own lists, so the rows are reordered in place and the adapter
        // sees the new order.
        List headers = adapter.getRowHeaderItems();
        List rows = adapter.getCellItems();
        // Only the first n entries take part. If one list is longer, its extra items stay at the
        // end where they were.
        int n = Math.min(headers.size(), rows.size());
        List<Integer> order = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            order.add(i);
        }
        // Collections.sort is stable, so rows that compare equal keep their order. Headers [B, A,
        // C] sorted ascending give order [1, 0, 2], so the headers become [A, B, C] and the rows
        // move the same way.
        Collections.sort(order, byIndex);
        // The copies are needed because writing straight into headers while reading
        // headers.get(index) would read entries already overwritten.
        List sortedHeaders = new ArrayList(n);
        List sortedRows = new ArrayList(n);
        for (int index : order) {
            sortedHeaders.add(headers.get(index));
            sortedRows.add(rows.get(index));
        }
        for (int i = 0; i < n; i++) {
            headers.set(i, sortedHeaders.get(i));
            rows.set(i, sortedRows.get(i));
        }
        refresh();
    }

    private static class HeaderComparator extends AbstractSortComparator {
        HeaderComparator(SortState sortState) {
            mSortState = sortState;
        }

        int compare(ISortableModel a, ISortableModel b) {
            // DESCENDING swaps the operands. Any other state, UNSORTED included, orders ascending.
            return mSortState == SortState.DESCENDING
                    ? compareContent(b.getContent(), a.getContent())
                    : compareContent(a.getContent(), b.getContent());
        }
    }

    private class ColumnHeaderAdapter extends RecyclerView.Adapter<AbstractTableViewHolder> {
        @NonNull
        @Override
        public AbstractTableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return adapter.onCreateColumnHeaderViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull AbstractTableViewHolder holder, int position) {
            // The size is set before the subclass binds, so each header ends up columnWidth wide
            // and headerHeight tall.
            size(holder.itemView, columnWidth(position), headerHeight);
            adapter.onBindColumnHeaderViewHolder(holder, adapter.getColumnHeaderItems().get(position), position);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getColumnHeaderItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getColumnHeaderItems().size();
        }
    }

    private class RowHeaderAdapter extends RecyclerView.Adapter<AbstractTableViewHolder> {
        @NonNull
        @Override
        public AbstractTableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return adapter.onCreateRowHeaderViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull AbstractTableViewHolder holder, int position) {
            // Every row header is rowHeaderWidth wide, the same width used by the corner and by
            // the cell area's margin.
            size(holder.itemView, rowHeaderWidth, rowHeight);
            adapter.onBindRowHeaderViewHolder(holder, adapter.getRowHeaderItems().get(position), position);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getRowHeaderItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getRowHeaderItems().size();
        }
    }

    /** A row of cells: a horizontal strip holding one cell holder a column. */
    private static class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout strip;
        /**
         * Cell holders in column order, parallel to the strip's children. Holders are added but
         * never removed.
         */
        final List<AbstractTableViewHolder> cells = new ArrayList<>();

        RowHolder(LinearLayout strip) {
            super(strip);
            this.strip = strip;
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout strip = new LinearLayout(parent.getContext());
            strip.setOrientation(LinearLayout.HORIZONTAL);
            strip.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight));
            return new RowHolder(strip);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RowHolder holder, int row) {
            List<Object> cells = (List<Object>) adapter.getCellItems().get(row);
            // A recycled strip grows to this row's cell count. Each new holder is created with the
            // view type of the column it will fill, whose index is holder.cells.size().
            while (holder.cells.size() < cells.size()) {
                AbstractTableViewHolder cell = adapter.onCreateCellViewHolder(holder.strip,
                        adapter.getCellItemViewType(holder.cells.size()));
                holder.cells.add(cell);
                holder.strip.addView(cell.itemView);
            }
            for (int column = 0; column < holder.cells.size(); column++) {
                AbstractTableViewHolder cell = holder.cells.get(column);
                // Surplus holders from a wider row are hidden rather than removed. A strip holding
                // 5 cells bound to a 3-cell row shows columns 0 to 2 and sets 3 and 4 to GONE.
                boolean shown = column < cells.size();
                cell.itemView.setVisibility(shown ? View.VISIBLE : View.GONE);
                if (shown) {
                    size(cell.itemView, columnWidth(column), rowHeight);
                    adapter.onBindCellViewHolder(cell, cells.get(column), column, row);
                }
            }
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getCellItems().size();
        }
    }

    /**
     * Existing layout params are edited in place, so their subclass and margins survive. Views
     * with none get plain ViewGroup params, and setLayoutParams then requests a new layout.
     */
    private static void size(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
