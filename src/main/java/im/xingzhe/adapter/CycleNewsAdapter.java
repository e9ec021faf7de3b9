/*
 * Lists news articles with paging on demand, triggering the load-more callback when the user
 * scrolls near the end. getView fires that callback, returns early when the list is empty, and
 * reuses or inflates a row. It then fills the title, date, click count and source, and loads the
 * picture with Glide. A behaviour report is submitted each time a row is bound, so scrolling back
 * over an article reports it again.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import im.xingzhe.R;
import im.xingzhe.ali.behavior.AppBehavior;
import im.xingzhe.model.json.News;
import im.xingzhe.util.DateUtil;

import java.util.List;

public class CycleNewsAdapter extends LoadMoreAdapter {

    private List<News> newsList;
    private Context context;
    private String newsTyle;
    private int style;

    public CycleNewsAdapter(List<News> newsList, Context context) {

        this.newsList = newsList;
        this.context = context;
    }

    /**
     * The style is only stored and returned; getView never reads it.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int i) {
        return newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        //满足进行加载更多的条件
        if (loadMoreEnabled && !loadingMore//倒数剩余第二个时触发进行加载更多
                && i >= newsList.size() - 2 && onLoadEndListener != null) {

            // The flag is set before the callback so that the next rows (positions 8 and 9 of 10)
            // don't start a second load.
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }
        ViewHolder viewHolder;
        // With no items, the view passed in (possibly null) comes back unbound.
        if (newsList.size() <= 0) {
            return convertView;
        }
        News news = newsList.get(i);
        // A recycled row carries its ViewHolder in its tag, so ids are looked up once per row
        // view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cycle_news_adapter, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.newsTitle.setText(news.getNewsTitle());
        viewHolder.newsDate.setText(DateUtil.format(news.getPublishTime(), 6));

        viewHolder.newsClickCount.setText(news.getClickCount() + "");
        // An empty source is written as empty text so a recycled row can't show another article's
        // source.
        if (!TextUtils.isEmpty(news.getSource())) {
            viewHolder.newsSource.setText(news.getSource());
        } else {
            viewHolder.newsSource.setText("");
        }
        //上报阿里行为
        AppBehavior.news().view().item(String.valueOf(news.getId())).submit();

        // The default news image is shown until the picture arrives.
        Glide.with(context).load(news.getNewsImage()).apply(new RequestOptions().placeholder(R.drawable.ic_default_news_img)).into(viewHolder.newsImage);

        return convertView;
    }

    public class ViewHolder {

        public View view;
        private TextView newsTitle, newsDate, newsType, newsClickCount, newsSource;
        private ImageView newsImage;

        private void bindView(View view) {
            newsTitle = (TextView) view.findViewById(R.id.newsTitle);
            newsDate = (TextView) view.findViewById(R.id.newsDate);
            newsType = (TextView) view.findViewById(R.id.newsType);
            newsImage = (ImageView) view.findViewById(R.id.newsImage);
            newsClickCount = (TextView) view.findViewById(R.id.newsClickCount);
            newsSource = (TextView) view.findViewById(R.id.newsOrigin);
        }


        public ViewHolder(View view) {
            this.view = view;
            bindView(view);
        }
    }
}
