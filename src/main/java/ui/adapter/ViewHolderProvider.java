package ui.adapter;

/**
 * 视图创建提供者
 */
public interface ViewHolderProvider<VH extends ItemBinder> {

    /**
     * 创建视图
     */
    VH createViewHolder(int viewType);

    /**
     * 获得 view type
     *
     * @param index data position
     */
    int getViewType(int index);

}
