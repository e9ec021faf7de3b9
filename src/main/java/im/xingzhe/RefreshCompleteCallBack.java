/*
 * Declares a single callback, refreshComplete, that signals a finished refresh.
 */
package im.xingzhe;

public interface RefreshCompleteCallBack {
	public void refreshComplete();
}
