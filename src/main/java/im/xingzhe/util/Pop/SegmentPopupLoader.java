/*
 * Rx source for SegmentPopupTask. It emits the stored "segment" popup records that HonorRepository
 * reports as not yet seen for the owning task's activity and account.
 */
package im.xingzhe.util.Pop;

import im.xingzhe.honor.HonorRepository;
import im.xingzhe.model.database.PopwindowBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class SegmentPopupLoader implements Observable.OnSubscribe<List<PopwindowBean>> {
    final SegmentPopupTask owner;

    SegmentPopupLoader(SegmentPopupTask owner) {
        this.owner = owner;
    }

    @Override
    public void call(Subscriber<? super List<PopwindowBean>> subscriber) {
        List<PopwindowBean> unviewedPopups = new ArrayList<PopwindowBean>();
        List<PopwindowBean> fetchedPopups = PopwindowBean.getPopType("segment");
        for (PopwindowBean popupBean : fetchedPopups) {
            if (!HonorRepository.wasSegmentVisible(owner.activity, owner.accountId, popupBean)) {
                unviewedPopups.add(popupBean);
            }
        }
        // Emits exactly one list, which may be empty; no onCompleted follows.
        subscriber.onNext(unviewedPopups);
    }
}
