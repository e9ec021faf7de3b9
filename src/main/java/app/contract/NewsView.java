/*
 * Receives one News item and the outcome of a like action.
 */
package app.contract;

import im.xingzhe.model.json.News;

import dialog.DialogView;

public interface NewsView extends DialogView {
    void onNewsInfo(News news);
    void onLikeResult(boolean status);
}
