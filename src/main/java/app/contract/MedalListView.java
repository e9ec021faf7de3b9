/*
 * Medal list view that is driven through a refresh start, its completion and the resulting Medal
 * list.
 */
package app.contract;

import im.xingzhe.model.database.Medal;

import java.util.List;

public interface MedalListView {
    void autoRefresh();
    void refreshComplete();
    void onRequestListResult(List<Medal> list);
}
