/*
 * Declares one Observable upload of an int mapId for a workoutId, emitting ResponseData.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.data.ResponseData;

import rx.Observable;

public interface ISetupMapStyleModel {

    Observable<ResponseData> uploadWorkoutMapId(long workoutId, int mapId);
}
