package im.xingzhe.util.ui.tableview.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.util.ui.tableview.sort.ISortableModel;

/**
 * A table cell: the id of the row it belongs to, its data, and whether its row is selected.
 */
public class Cell implements ISortableModel {

    @NonNull
    private final String id;
    @Nullable
    private final Object data;
    private boolean select;

    public Cell(@NonNull String id, @Nullable Object data) {
        this.id = id;
        this.data = data;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    /** What the table sorts by: the data itself. */
    @Nullable
    @Override
    public Object getContent() {
        return data;
    }

    @Nullable
    public Object getData() {
        return data;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
