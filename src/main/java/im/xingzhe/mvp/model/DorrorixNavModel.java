/*
 * Supplies the sprint navigation model with route records from the database that have a server id,
 * and first marks certain server-only records as uploaded. loadAllLushus emits the filtered list
 * once and completes, without a scheduler, so the database work runs on the thread that
 * subscribes. loadNavigation hands a copy of that list, or null on error, to setSprintNavList.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.model.database.Dorrorix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 赛事导航-导航路书
 */

public class DorrorixNavModel extends DorrorixSprintNavModel {

    public DorrorixNavModel() {
    }

    public DorrorixNavModel(String nav_name) {
        super(nav_name);
    }

    /**
     * Records matching all three conditions are changed and saved to the database before
     * filtering, so the change persists even for callers that ignore the result.
     */
    protected Observable<List<Dorrorix>> loadAllLushus() {
        return Observable.create(new Observable.OnSubscribe<List<Dorrorix>>() {
            @Override
            public void call(Subscriber<? super List<Dorrorix>> subscriber) {
                List<Dorrorix> lushus = Dorrorix.getAll();

                // 服务端独有的路书，标记不是线下创建
                for (Dorrorix l : lushus) {
                    if (l.getServerId() > 0
                            && l.getSourceType() == 2
                            && l.getServerType() == 1) {
                        l.setSourceType(0);
                        l.setIsUpload(true);
                        l.save();
                    }
                }

                // 过滤所有线下创建的路书
                Iterator<Dorrorix> it = lushus.iterator();
                while (it.hasNext()) {
                    Dorrorix l = it.next();
                    // A server id of zero or below drops the record, including any record that the
                    // loop above did not touch.
                    if (l.getServerId() <= 0) {
                        it.remove();
                    }
                }

                subscriber.onNext(lushus);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public void loadNavigation() {
        loadAllLushus().subscribe(new Subscriber<List<Dorrorix>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                setSprintNavList(null);
            }

            @Override
            public void onNext(List<Dorrorix> lushus) {
                // A copy is passed so later removals from the emitted list do not affect the
                // stored list.
                setSprintNavList(null != lushus ? new ArrayList<>(lushus) : null);
            }
        });
    }
}
