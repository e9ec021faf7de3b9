/*
 * Receives a refreshed batch of RankUserDetail items with its page number, and a signal to stop
 * refreshing.
 */
package app.contract;

import im.xingzhe.model.json.RankUserDetail;

import java.util.List;

public interface RankRefreshView {

    void stopRefresh();

    void onRefreshUpdate(List<RankUserDetail> data, int page);
}
