/*
 * Exposes a Context, a share-mode flag, a data refresh, and Activity-style setResult and finish
 * calls.
 */
package im.xingzhe.mvp.view.i;

import android.content.Context;
import android.content.Intent;

public interface IClubListView {
	Context getContext();

	/**
	 * fragment是否工作在分享模式
	 */
	boolean isShareMode();

	void notifyDataChanged();

	void setResult(int resultCode, Intent data);

	void finish();
}
