/*
 * Loads a segment's ranking 20 entries per page. The model returns a mixed list: the total count
 * first, then the current user's own TrackSegment, then the ranked entries. The first page shows a
 * request dialog, fills in the user's own result and replaces the list. Later pages drop the two
 * leading items and append the rest.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.mvp.model.TrackSegmentModelImpl;
import im.xingzhe.mvp.model.i.ITrackSegmentModel;
import im.xingzhe.mvp.presetner.i.ISegmentRankPresenter;
import im.xingzhe.mvp.view.i.ISegmentRankView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SegmentRankPresenterImpl implements ISegmentRankPresenter {

    private ITrackSegmentModel trackSegmentModel;

    private ISegmentRankView segmentRankView;

    public SegmentRankPresenterImpl(ISegmentRankView segmentRankView) {

        this.segmentRankView = segmentRankView;

        this.trackSegmentModel = new TrackSegmentModelImpl();
    }

    @Override
    public void requestSegmentRank(final int rankType, long segmentId,final long segmentWorkoutId) {

        // Page 0 with a page size of 20, matching the size used by requestRankMore.
        trackSegmentModel.requestSegmentRank(rankType, segmentId, 0, 20, segmentWorkoutId, new Subscriber<List<Object>>() {

            @Override
            public void onCompleted() {
                segmentRankView.closeRequestDialog();
            }

            @Override
            public void onError(Throwable e) {
                segmentRankView.closeRequestDialog();
            }

            @Override
            public void onNext(List<Object> objectList) {

                // Removing index 0 twice takes the count and then the user's own entry; e.g. [37,
                // mine, a, b] gives count 37, mine, and a list of a and b. A response with fewer
                // than two items throws here.
                int count = (int) objectList.remove(0);
                TrackSegment myTrackSegment = (TrackSegment) objectList.remove(0);

                //填充首位选手
                segmentRankView.fillTopUser(myTrackSegment);

                List<TrackSegment> temp = new ArrayList<>(objectList.size());
                for (Object item : objectList ) {
                    TrackSegment trackSegment = (TrackSegment) item;
                    temp.add(trackSegment);
                }
                segmentRankView.updateRankList(count, temp);
            }
        });
        // The dialog is shown after the request is started and is closed on either completion or
        // error.
        segmentRankView.showRequestDialog();

    }

    @Override
    public void requestRankMore(int rankType, long segmentId, int currentPage,long workoutId) {
        // Errors are ignored, so a failed page leaves the existing list as it is.
        trackSegmentModel.requestSegmentRank(rankType, segmentId, currentPage, 20,workoutId, new Subscriber<List<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Object> workoutSegments) {

                //移除返回的总数和个人成绩
                workoutSegments.remove(0);//count
                workoutSegments.remove(0);//myWorkoutSegment

                // Only the entries after the two header items are appended to the view.
                List<TrackSegment> temp = new ArrayList<>(workoutSegments.size());
                for (Object item : workoutSegments) {
                    TrackSegment trackSegment = (TrackSegment) item;
                    temp.add(trackSegment);
                }
                segmentRankView.addMoreRank(temp);
            }
        });
    }
}
