/*
 * Same shape as the club rank view, but delivers RankUserDetail rows with an int code.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.RankUserDetail;

import java.util.List;

public interface IPeopleRankDetailView {
	void onRefreshUpdate(List<RankUserDetail> listDetails, int code);

	void stopRefresh();
}
