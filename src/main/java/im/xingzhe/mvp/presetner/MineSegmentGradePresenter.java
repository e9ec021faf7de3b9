/*
 * Fetches a given user's grades on one track segment, page by page, and hands them to a view. A
 * loading dialog is shown while the model's Rx request runs, and the subscriber closes it when the
 * request ends.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.R;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.mvp.model.TrackSegmentModelImpl;
import im.xingzhe.mvp.model.i.ITrackSegmentModel;
import im.xingzhe.mvp.presetner.i.IMineSegmentGradePresenter;
import im.xingzhe.mvp.view.i.ISegmentMineGradeView;

import java.util.List;

import rx.Subscriber;

public class MineSegmentGradePresenter implements IMineSegmentGradePresenter {

    private ISegmentMineGradeView mineGradeView;
    private ITrackSegmentModel trackSegmentModel;

    public MineSegmentGradePresenter(ISegmentMineGradeView view) {
        this.mineGradeView = view;
        // The model is built here rather than passed in, so each presenter gets its own
        // TrackSegmentModelImpl.
        this.trackSegmentModel = new TrackSegmentModelImpl();
    }

    @Override
    public void requestMyGrade(long userId, long segmentId, int page, int pageSize) {
        // Shown before the request starts; the subscriber closes it on completion or on error.
        mineGradeView.showLoadingDialog(R.string.dialog_loading, true);
        trackSegmentModel.requestMySegmentGrade(userId, segmentId, page, pageSize,
                new Subscriber<List<TrackSegment>>() {
                    @Override
                    public void onCompleted() {
                        mineGradeView.closeRequestDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the dialog closes, so the view receives no list for this
                        // request.
                        mineGradeView.closeRequestDialog();
                    }

                    @Override
                    public void onNext(List<TrackSegment> trackSegments) {

                        // Each emitted list goes straight to the view, which decides how to show
                        // it.
                        mineGradeView.loadSegmentGrade(trackSegments);
                    }
                });
    }

}
