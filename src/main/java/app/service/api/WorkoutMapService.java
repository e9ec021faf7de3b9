/*
 * Uploads a map position id for a workout and emits a ResponseData.
 */
package app.service.api;

import im.xingzhe.model.data.ResponseData;

import rx.Observable;

/**
 * 运动Map id
 */
public interface WorkoutMapService {
    Observable<ResponseData> uploadWorkoutMapId(long serverWorkoutId, final int mapPosId);
}
