/*
 * Loads pages of ClubV4 lists, filtered by type and integer coordinates, and delivers them to an
 * RxJava Subscriber.
 */
package app.service.api;

import im.xingzhe.model.json.club.ClubV4;

import java.util.List;

import rx.Subscriber;

public interface ClubListService {

    /**
     * @param page 分页数
     * @param size 单页大小
     */
    void loadData(long page, int size, int type, int lng, int lat,
                  Subscriber<List<ClubV4>> subscriber);

}
