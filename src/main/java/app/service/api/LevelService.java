/*
 * Fetches user level data as Observables.
 */
package app.service.api;

import im.xingzhe.model.LevelDataItem;

import java.util.List;

import rx.Observable;

/**
 * 等级信息
 */
public interface LevelService {
    /**
     * 获取等级列表
     */
    Observable<List<LevelDataItem>> requestLevelData(Long userId, Long levelId);

    /**
     * This overload takes no level id and emits a single LevelDataItem instead of a list.
     */
    Observable<LevelDataItem> requestLevelData(Long userId);
}
