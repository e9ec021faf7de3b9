/*
 * Presenter contract taking a segment id with several workout ids, plus Dorrorix altitude loading.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.database.Dorrorix;

public interface ISegmentComparePresenter extends IPresenter {

    void prepareData(final Long segmentId, final Long[] workoutIds);

    void getDorrorixAltitude(Dorrorix dorrorix);
}
