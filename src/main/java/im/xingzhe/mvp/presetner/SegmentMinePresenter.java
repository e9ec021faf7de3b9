/*
 * Requests one page of the user's own segments, 50 per page, and hands the list and its page
 * number to the view. Every outcome calls onLoadFinish; a successful response does so in both
 * onNext and onCompleted.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.mvp.model.TrackSegmentModelImpl;
import im.xingzhe.mvp.model.i.ITrackSegmentModel;
import im.xingzhe.mvp.presetner.i.ISegmentMinePresenter;
import im.xingzhe.mvp.view.ISegmentMineView;
import im.xingzhe.util.Log;

import java.util.List;

import rx.Subscriber;

public class SegmentMinePresenter implements ISegmentMinePresenter {

    private ITrackSegmentModel trackSegmentModel;

    private ISegmentMineView segmentMineView;

    public SegmentMinePresenter(ISegmentMineView segmentMineView) {

        this.segmentMineView = segmentMineView;
        this.trackSegmentModel = new TrackSegmentModelImpl();
    }

    @Override
    public void requestMySegment(final int page) {
        trackSegmentModel.requestSegmentMine(page, 50, new Subscriber<List<TrackSegment>>() {
            @Override
            public void onCompleted() {
                segmentMineView.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {

                segmentMineView.onLoadFinish();
                // A failed request sends a null list for this page, so the view has to accept
                // null.
                segmentMineView.onRefreshList(null, page);
            }

            @Override
            public void onNext(List<TrackSegment> trackSegments) {
                Log.d("hh", "trackSegment.size = " + trackSegments.size());
                segmentMineView.onLoadFinish();
                segmentMineView.onRefreshList(trackSegments, page);
            }
        });
    }
}
