package im.xingzhe.util.ui.tableview.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The header of a row (its data is shown at the row's start).
 */
public class RowHeader extends Cell {

    public RowHeader(@NonNull String id, @Nullable String data) {
        super(id, data);
    }
}
