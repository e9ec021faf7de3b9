/*
 * Loads area level items from a repository created in the constructor and passes them to the view
 * on the Android main thread. Errors become an empty list, so the view gets an onData call on
 * success and on error, while completion does nothing.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.LevelDataItem;

import java.util.Collections;
import java.util.List;

import app.service.api.LevelService;
import app.contract.LevelDataView;
import im.xingzhe.mvp.model.AreaLevelRepository;
import im.xingzhe.mvp.presetner.workout.LevelDataPresenter;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AreaSelectionPresenter implements LevelDataPresenter {

    private LevelDataView view;
    private LevelService model;

    public AreaSelectionPresenter(LevelDataView view) {
        this.view = view;
        this.model = new AreaLevelRepository();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void requestLevelData() {
        // Both arguments are passed as null, and observeOn moves the callbacks to the main thread
        // so the view can update the UI.
        model.requestLevelData(null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LevelDataItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view receives an empty list instead of waiting with no
                        // data.
                        if (view != null) {
                            view.onData(Collections.<LevelDataItem>emptyList());
                        }
                    }

                    @Override
                    public void onNext(List<LevelDataItem> levelDataItems) {
                        if (view != null) {
                            view.onData(levelDataItems);
                        }
                    }
                });
    }
}
