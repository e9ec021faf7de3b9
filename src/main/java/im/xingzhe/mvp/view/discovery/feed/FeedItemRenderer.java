/*
 * Contract for a feed row renderer: isMatched selects the items it handles, then the renderer
 * creates and binds their view holders.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

interface FeedItemRenderer {

    boolean isMatched(Object object);

    void onBindViewHolder(RecyclerView.ViewHolder holder, Object object);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);
}
