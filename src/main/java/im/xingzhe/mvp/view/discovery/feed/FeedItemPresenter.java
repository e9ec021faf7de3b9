/*
 * Three operations every feed item presenter offers: matching an object, creating a view holder,
 * binding an object.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

interface FeedItemPresenter {

    boolean isMatched(Object object);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object object);
}
