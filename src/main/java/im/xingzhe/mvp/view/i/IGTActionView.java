/*
 * Lets a caller route a GTTransmitMessage to one of four dialogs or to a notification.
 */
package im.xingzhe.mvp.view.i;

import android.content.Intent;

import im.xingzhe.model.push.getui.GTTransmitMessage;

public interface IGTActionView {

    void showArticleDetailDialog(GTTransmitMessage message);

    void showMetalGainDialog(GTTransmitMessage message);

    void showLevelUpgradeDialog(GTTransmitMessage message);

    void showSegmentMatchDialog(GTTransmitMessage message);

    /**
     * Pairs the message with a detail Intent; startActivity below accepts any number of intents in
     * one call.
     */
    void showNotification(GTTransmitMessage message, Intent detailIntent);

    void startActivity(Intent... intents);
}
