/*
 * Receives a Medal list and lets the caller start or end a refresh.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.database.Medal;

import java.util.List;

public interface IMedalView {

    void onRequestListResult(List<Medal> medals);

    void refreshComplete();

    void autoRefresh();
}
