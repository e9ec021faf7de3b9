/*
 * Fetches one page of the rider's results on a segment through a track segment model and reports
 * them to a SegmentGradeView. Each loadSegments call first puts the view in its loading state. The
 * model's subscriber then ends it with showSegments on the delivered list or with onLoadFailed on
 * any error, and onCompleted does nothing.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.module.view.segment.SegmentGradeView;
import im.xingzhe.mvp.model.TrackSegmentModelImpl;
import im.xingzhe.mvp.model.i.ITrackSegmentModel;
import im.xingzhe.mvp.presetner.contract.SegmentGradePresenter;

import java.util.List;

import rx.Subscriber;

/**
 * Loads a page of the rider's results on a segment, as MineSegmentGradePresenter does for the
 * older grade view: the view shows loading, then the page or the failure.
 */
public class SegmentGradePresenterImpl implements SegmentGradePresenter {

    private final SegmentGradeView view;
    private final ITrackSegmentModel trackSegmentModel;

    public SegmentGradePresenterImpl(SegmentGradeView view) {
        this.view = view;
        // The model is created here rather than passed in, so each presenter instance has its own.
        this.trackSegmentModel = new TrackSegmentModelImpl();
    }

    @Override
    public void loadSegments(long userId, long segmentId, int page, int pageSize) {
        view.showLoading();
        trackSegmentModel.requestMySegmentGrade(userId, segmentId, page, pageSize,
                new Subscriber<List<TrackSegment>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error only reports the failure; the error itself is not passed to
                        // the view.
                        view.onLoadFailed();
                    }

                    @Override
                    public void onNext(List<TrackSegment> segments) {
                        view.showSegments(segments);
                    }
                });
    }
}
