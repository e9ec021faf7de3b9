package co.lorvodex.xlink.core.model.interfaces;

import annotations2.k;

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
    @k
    String getFileNameForDelete();
}
