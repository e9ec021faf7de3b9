package im.xingzhe.util.ui.tableview.sort;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 可排序的数据接口（wrapper接口）
 */
public interface ISortableModel {
    /**
     * 提供数据ID，确保在数据中ID的唯一性
     */
    @NonNull
    String getId();

    /**
     * 数据内容
     */
    @Nullable
    Object getContent();
}
