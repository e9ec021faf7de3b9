/*
 * One callback delivers ClubV4 rows with an int code; the other stops refreshing.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.club.ClubV4;

import java.util.List;

public interface IClubRankDetailView {
	void onRefreshUpdate(List<ClubV4> listDetails, int code);

	void stopRefresh();
}
