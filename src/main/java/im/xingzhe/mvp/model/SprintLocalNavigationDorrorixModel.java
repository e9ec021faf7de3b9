/*
 * Loads the locally stored dorrorix records, upgrades older ones in place, keeps only those with a
 * server id above zero, and passes a copy of the result to setSprintNavList, which the superclass
 * provides. No scheduler is applied here, so the database reads and saves run on the thread that
 * calls loadNavigation.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.model.database.Dorrorix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class SprintLocalNavigationDorrorixModel extends SprintDeviceNavigationDorrorixModel {

    public SprintLocalNavigationDorrorixModel(String address) {
        super(address);
    }

    public SprintLocalNavigationDorrorixModel() {
        super();
    }

    @Override
    public void loadNavigation() {
        loadDorrorixFromLocal().subscribe(new Subscriber<List<Dorrorix>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Reached when getAll, save or the loops throw, because subscribe routes an
                // exception thrown inside call to onError. The navigation list is then cleared to
                // null, the same as a null emission.
                setSprintNavList(null);
            }

            @Override
            public void onNext(List<Dorrorix> dorrorixList) {
                // The filtered list is handed over as a new ArrayList.
                setSprintNavList((dorrorixList != null) ? new ArrayList<>(dorrorixList) : null);
            }
        });
    }

    /**
     * 从本地加载路书，只保留服务器上存在的路书
     *
     * @return
     */
    protected Observable<List<Dorrorix>> loadDorrorixFromLocal() {
        return Observable.create(new Observable.OnSubscribe<List<Dorrorix>>() {
            @Override
            public void call(Subscriber<? super List<Dorrorix>> subscriber) {
                List<Dorrorix> dorrorixList = Dorrorix.getAll();

                // 将历史数据升级
                for (Dorrorix dorrorix : dorrorixList) {
                    // Records matching all three values are rewritten and saved before filtering.
                    // For example, serverId 15 with source type 2 and server type 1 becomes source
                    // type 0 and is marked uploaded.
                    if (dorrorix.getServerId() > 0 && dorrorix.getSourceType() == 2 &&
                            dorrorix.getServerType() == 1) {
                        dorrorix.setSourceType(0);
                        dorrorix.setIsUpload(true);
                        dorrorix.save();
                    }
                }

                // Removal goes through the iterator, because removing from a standard list inside
                // a for-each loop throws ConcurrentModificationException.
                Iterator<Dorrorix> iterator = dorrorixList.iterator();
                while (iterator.hasNext()) {
                    Dorrorix dorrorix = iterator.next();
                    // 移除没有上传过的路书
                    if (dorrorix.getServerId() <= 0) {
                        iterator.remove();
                    }
                }
                // Emits exactly one list and then completes.
                subscriber.onNext(dorrorixList);
                subscriber.onCompleted();
            }
        });
    }
}
