package im.xingzhe.util.ui.tableview;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.util.ui.tableview.adapter.AbstractTableAdapter;
import im.xingzhe.util.ui.tableview.adapter.recyclerview.holder.AbstractTableViewHolder;
import im.xingzhe.util.ui.tableview.holder.CellViewHolder;
import im.xingzhe.util.ui.tableview.holder.ColumnHeaderViewHolder;
import im.xingzhe.util.ui.tableview.holder.RowHeaderViewHolder;
import im.xingzhe.util.ui.tableview.model.Cell;
import im.xingzhe.util.ui.tableview.model.ColumnHeader;
import im.xingzhe.util.ui.tableview.model.RowHeader;
import im.xingzhe.util.ui.tableview.sort.SortState;

/**
 * TableView Adapter: 각 view holder의 layout을 inflate 하고 data를 설정한다.
 */
public class TableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> {

    private static final String LOG_TAG = "TableViewAdapter";

    @NonNull
    private final TableViewModel mTableViewModel;

    /**
     * Color.parseColor reads both strings. The selection color is in #AARRGGBB form, so its
     * leading byte is alpha and the highlight is translucent.
     */
    private String selectColor = "#40ffaf25"; //테이블 아이템 선택시 배경 색
    private String normalcolor = "#ffffff";


    /**
     * Adapter의 생성자이다.
     *
     * @param tableViewModel TableViewModel
     */
    public TableViewAdapter(@NonNull TableViewModel tableViewModel) {
        super();
        // TableView 모델 저장
        mTableViewModel = tableViewModel;
    }

    /**
     * Cell View holder 만들기
     *
     * @param parent ViewGroup
     */
    @Override
    @NonNull
    public AbstractTableViewHolder onCreateCellViewHolder(@NonNull final ViewGroup parent, int viewType) {
        Log.e(LOG_TAG," onCreateCellViewHolder has been called");
        // table_view_cell_layout.xml 로써 view(layout) 만들고
        final View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_cell_layout, parent, false);

        // CellViewHolder를 만들어서 return
        return new CellViewHolder(layout);
    }

    /**
     * column header 만들기
     * @param parent ViewGroup
     * @return column header view holder
     */
    @Override
    @NonNull
    public AbstractTableViewHolder onCreateColumnHeaderViewHolder(@NonNull final ViewGroup parent,
                                                                  int viewType) {

        // Get Column Header xml Layout
        final View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_column_header_layout, parent, false);

        // Create a Column Header ViewHolder
        final ColumnHeaderViewHolder mColumnHeaderViewHolder = new ColumnHeaderViewHolder(layout, getTableView());



        // Unlike the cell and row header holders, this holder also gets the table view.
        return mColumnHeaderViewHolder;
    }

    /**
     * corner view 만들기: 클릭하면 row header 정렬 순서를 바꾼다.
     * @param parent ViewGroup
     * @return corner view
     */
    @NonNull
    @Override
    public View onCreateCornerView(@NonNull ViewGroup parent) {
        // Get Corner xml layout
        View corner = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_corner_layout, parent, false);
        // corner 클릭 리스너
        corner.setOnClickListener(view -> {
            // Sort rows
            if (getTableView().getRowHeaderSortingStatus() != SortState.ASCENDING) {
                // Any state other than ASCENDING, including an unsorted table, sorts ascending.
                // Repeated clicks therefore alternate between ascending and descending.
                Log.d(LOG_TAG, "Order Ascending");
                getTableView().sortRowHeader(SortState.ASCENDING);
            } else {
                Log.d(LOG_TAG, "Order Descending");
                getTableView().sortRowHeader(SortState.DESCENDING);
            }
        });
        return corner;
    }

    /**
     * rowHeader holder 만들기: view를 inflate 하고
     * RowHeaderViewHolder(rowHeaderLayout)를 리턴한다.
     * @param parent ViewGroup
     * @return RowHeader ViewHolder
     */
    @Override
    @NonNull
    public AbstractTableViewHolder onCreateRowHeaderViewHolder(@NonNull final ViewGroup parent,
                                                               int viewType) {
        // Get row header xml layout
        final View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_row_header_layout, parent, false);

        // Create a Row Header ViewHolder
        return new RowHeaderViewHolder(layout);
    }

    /**
     * cell viewHolder에 data를 설정하고 클릭 리스너를 등록한다.
     * @param viewHolder holder
     * @param cellItemModel cell 의 data
     * @param columnPosition column position
     * @param rowPosition    row position
     */
    @Override
    public void onBindCellViewHolder(@NonNull AbstractTableViewHolder viewHolder,
                                     @Nullable Cell cellItemModel,
                                     int columnPosition,
                                     int rowPosition) {
        // cell 의 data를 화면 viewHolder에 설정한다.
        CellViewHolder holder = (CellViewHolder) viewHolder;
        // The annotation allows cellItemModel to be null, and it is passed to the holder
        // unchanged.
        holder.setCell(cellItemModel);

        // Holders are recycled, so the listener is replaced on every bind. The lambda captures
        // this bind's rowPosition, so a reused holder reports its current row.
        LinearLayout ll_item_detail = holder.itemView.findViewById(R.id.ll_cell_container);
        ll_item_detail.setOnClickListener(v -> {
            // This reports the row position, not the column. A cell click and a row header click
            // in the same row deliver the same index.
            columnCllickListener.onClolumnClick(rowPosition);
        });

    }

    /**
     * 열 헤더에 viewHolder 설정: columnHeaderItemModel(type: ColumnHeader)을 설정한다.
     * @param viewHolder abstract viewHolder 유형
     * @param columnHeaderItemModel columnHeader ItemModel
     * @param columnPosition column position
     */
    @Override
    public void onBindColumnHeaderViewHolder(@NonNull AbstractTableViewHolder viewHolder,
                                             @Nullable ColumnHeader columnHeaderItemModel,
                                             int columnPosition) {

        // columnHeader ItemModel 설정
       ((ColumnHeaderViewHolder) viewHolder).setColumnHeader(columnHeaderItemModel);
    }

    /**
     * row header viewHolder에 아이콘, 선택 배경색, 클릭 리스너를 설정한다.
     * @param viewHolder abstract viewHolder 유형
     * @param rowHeaderItemModel row header ItemModel
     * @param rowPosition row position
     */
    @Override
    public void onBindRowHeaderViewHolder(@NonNull AbstractTableViewHolder viewHolder,
                                          @Nullable RowHeader rowHeaderItemModel,
                                          int rowPosition) {

        // rowHeader ItemModel 설정
        RowHeader rowHeader = rowHeaderItemModel;
        ((RowHeaderViewHolder)viewHolder).img_header_row.setImageResource(Integer.valueOf(String.valueOf(rowHeader.getData())));
        // The row header data is parsed back to an int and used as a drawable resource id.
        // Non-numeric data throws here.
        View rootview = viewHolder.itemView.findViewById(R.id.row_header_container);
        // Both branches set a color so a recycled holder never keeps the previous row's highlight.
        if (rowHeader.isSelect()){
            rootview.setBackgroundColor(Color.parseColor(selectColor));
        }else  rootview.setBackgroundColor(Color.parseColor(normalcolor));

        // This is the same callback and index as a cell click in this row.
        rootview.setOnClickListener(v -> {
            columnCllickListener.onClolumnClick(rowPosition);
        });
    }

    /**
     * column header의 view type: 항상 0
     * @return 0
     */
    @Override
    public int getColumnHeaderItemViewType(int position) {
        // Each kind has one holder type, so the viewType passed to the onCreate methods is never
        // used to pick a layout.
        return 0;
    }

    /**
     * row header의 view type: 항상 0
     * @return 0
     */
    @Override
    public int getRowHeaderItemViewType(int position) {
        return 0;
    }

    /**
     * cell의 view type: 항상 0
     * @return 0
     */
    @Override
    public int getCellItemViewType(int xPosition) {
        return 0;
    }

    /**
     * 클릭 콜백 인터페이스를 정의한다.
     */
    public interface OnColumnCllickListener {
        void onClolumnClick(int index);
    }

    /**
     * setColumnClickListener must be called before any row can be clicked, because the click
     * lambdas call this field directly.
     */
    private OnColumnCllickListener columnCllickListener;
    public void setColumnClickListener(OnColumnCllickListener listener) {
        columnCllickListener = listener;
    }
}
