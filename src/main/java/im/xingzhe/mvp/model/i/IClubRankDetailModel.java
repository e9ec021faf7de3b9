/*
 * Declares one void query whose List<ClubV4> result goes to a passed rx Subscriber instead of
 * being returned.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.json.club.ClubV4;

import java.util.List;

import rx.Subscriber;

public interface IClubRankDetailModel {
    void loadData(long teamId, int rankType, int year, int month, int type,
                 Subscriber<List<ClubV4>> subscriber);
}
