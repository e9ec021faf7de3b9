package im.xingzhe.util.ui.tableview.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The header of a column; its data is a ColumHeaderData.
 */
public class ColumnHeader extends Cell {

    public ColumnHeader(@NonNull String id, @Nullable ColumHeaderData data) {
        super(id, data);
    }
}
