/*
 * Loads area level data for the area selection view: builds its own AreaLevelDataModelImpl,
 * requests the data with both arguments null, and delivers each result on the Android main thread.
 * A failure reaches the view as an empty list, so both outcomes arrive through the same onData
 * call.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.LevelDataItem;
import im.xingzhe.mvp.model.AreaLevelDataModelImpl;
import im.xingzhe.mvp.model.i.LevelDataModel;
import im.xingzhe.mvp.presetner.i.AreaSelectionPresenter;
import im.xingzhe.mvp.view.i.AreaSelectionView;

import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AreaSelectionPresenterImpl implements AreaSelectionPresenter {

    private LevelDataModel levelDataModel;
    private AreaSelectionView areaSelectionView;

    public AreaSelectionPresenterImpl(AreaSelectionView areaSelectionView) {
        this.areaSelectionView = areaSelectionView;

        levelDataModel = new AreaLevelDataModelImpl();
    }

    @Override
    public void requestLevelData() {
        levelDataModel.requestLevelData(null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LevelDataItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (areaSelectionView != null) {
                            // The view gets no error, so it cannot tell a failed request from an
                            // empty result.
                            areaSelectionView.onData(Collections.<LevelDataItem>emptyList());
                        }
                    }

                    @Override
                    public void onNext(List<LevelDataItem> levelDataItem) {
                        if (areaSelectionView != null) {
                            areaSelectionView.onData(levelDataItem);
                        }
                    }
                });
    }

    /**
     * Releases nothing; the view and model references stay set.
     */
    @Override
    public void destroy() {

    }
}
