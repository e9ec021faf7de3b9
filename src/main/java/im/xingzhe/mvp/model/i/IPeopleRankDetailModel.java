/*
 * Declares one void query with six int arguments whose List<RankUserDetail> result goes to a
 * passed rx Subscriber.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.json.RankUserDetail;

import java.util.List;

import rx.Subscriber;

public interface IPeopleRankDetailModel {
    void loadData(int rankType, int year, int month, int rankSortType, int type, int page,
                  Subscriber<List<RankUserDetail>> subscriber);
}
