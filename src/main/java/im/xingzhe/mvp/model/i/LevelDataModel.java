/*
 * Declares two overloads: one by userId and levelId emitting a list, one by targetUserId emitting
 * a single LevelDataItem.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.LevelDataItem;

import java.util.List;

import rx.Observable;

public interface LevelDataModel {

    Observable<List<LevelDataItem>> requestLevelData(Long userId, Long levelId);

    Observable<LevelDataItem> requestLevelData(Long targetUserId);

}
