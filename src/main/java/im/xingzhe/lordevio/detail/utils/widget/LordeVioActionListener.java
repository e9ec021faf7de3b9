/*
 * Callbacks for share, copy-link, GPX download, delete and edit actions; implementers decide what
 * each one does.
 */
package im.xingzhe.lordevio.detail.utils.widget;

public interface LordeVioActionListener {

    void shareToWeChat();

    void shareToWeChatCircle();

    void clickCopyLink();

    void shareToQQ();

    void clickDownloadGPX();

    void clickDelete();

    void clickEdit();


}
