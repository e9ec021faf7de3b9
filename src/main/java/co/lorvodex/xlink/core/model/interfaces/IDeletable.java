package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;

/**
 * 可删除项目接口
 * 
 * 标记可删除的项目，需要实现获取文件名的方法
 */
public interface IDeletable {
    
    /**
     * 获取需要删除的文件名
     * 
     * @return 文件名
     */
    @NotNull
    String getFileNameForDelete();
}
