/*
 * Receives a refreshed batch of ClubV4 items with a page count, and a signal to stop refreshing.
 */
package app.contract;

import im.xingzhe.model.json.club.ClubV4;

import java.util.List;

public interface ClubRefreshView {
    void stopRefresh();
    void onRefreshUpdate(List<ClubV4> data, int pageCount);
}
