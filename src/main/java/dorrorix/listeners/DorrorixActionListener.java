package dorrorix.listeners;

import im.xingzhe.model.database.Dorrorix;

/**
 * 点击 收藏or下载
 */
public interface DorrorixActionListener {
    /**
     * Both callbacks receive the Dorrorix whose collect or download control was tapped.
     */
    void onCollectClick(Dorrorix dorrorix);
    void onDownloadClick(Dorrorix dorrorix);
}
