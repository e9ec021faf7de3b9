/*
 * Binds a list of News items to rows of a paging list built on LoadMoreAdapter. Each getView may
 * first ask the listener for more data, then fills a recycled row through a NewsViewHolder,
 * records a view event for the item with BehaviorTracker and starts a Glide load of its image. The
 * list is held by reference, so items the caller appends show on the next redraw.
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
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.model.json.News;
import im.xingzhe.util.DateTimeUtil;

import java.util.List;

/**
 * 资讯列表Adapter
 */
public class NewsListAdapter extends LoadMoreAdapter {

    private List<News> news;
    private Context context;

    /**
     * Stored and returned by its accessors only; getView does not read it.
     */
    private int style;
    private String label;

    public NewsListAdapter(List<News> news, Context context) {
        this.news = news;
        this.context = context;

    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Asks for more when the row is one of the last two and no load is running. Example: with
        // 20 items, binding position 18 or 19 calls onLoadEnd once, and loadingMore then stays
        // true so later rows don't call it again until it is cleared.
        if (loadMoreEnabled && !loadingMore
                && (position >= news.size() - 2)
                && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }

        // With an empty list the row is returned as given, without inflating or binding.
        if(news.size() <= 0){
            return convertView;
        }

        NewsViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cycle_news_adapter, parent, false);
            viewHolder = new NewsViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries its holder in the tag set when it was inflated.
            viewHolder = (NewsViewHolder)convertView.getTag();
        }

        News news = this.news.get(position);

        NewsViewHolder.getTitleView(viewHolder).setText(news.getNewsTitle());
        NewsViewHolder.getDateView(viewHolder).setText(DateTimeUtil.format(news.getPublishTime(),6));
        NewsViewHolder.getClickCountView(viewHolder).setText(news.getClickCount()+"");

        if(!TextUtils.isEmpty(news.getSource())){
            NewsViewHolder.getOriginView(viewHolder).setText(news.getSource());
        }else{
            // An empty source is written as an empty string so a recycled row doesn't keep the
            // previous item's source.
            NewsViewHolder.getOriginView(viewHolder).setText("");
        }

        // Sent on every bind, so scrolling back to a row records it again.
        BehaviorTracker.news().view().item(String.valueOf(news.getId())).submit();
        // The default news image shows while the item's image is loading.
        Glide.with(context).load(news.getNewsImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_default_news_img)).into(NewsViewHolder.getImageView(viewHolder));

        return convertView;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Holds the row's child views looked up once per inflated row; the static accessors take the
     * holder and return its fields.
     */
    public class NewsViewHolder{

        public View rootView;
        private TextView titleView;
        private TextView dateView;
        private TextView clickCountView;
        private ImageView imageView;
        private TextView originView;
        private TextView typeView;

        public NewsViewHolder(View view) {
            rootView = view;
            bindViews(view);
        }

        static TextView getClickCountView(NewsViewHolder newsViewHolder){
            return  newsViewHolder.clickCountView;
        }

        static TextView getDateView(NewsViewHolder newsViewHolder){
            return  newsViewHolder.dateView;
        }

        static ImageView getImageView(NewsViewHolder newsViewHolder){
            return  newsViewHolder.imageView;
        }

        static TextView getOriginView(NewsViewHolder newsViewHolder){
            return  newsViewHolder.originView;
        }

        static TextView getTitleView(NewsViewHolder newsViewHolder){
            return  newsViewHolder.titleView;
        }

        /**
         * 绑定view与成员变量
         * 根据id
         * @param view
         */
        private void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.newsTitle);
            dateView = (TextView) view.findViewById(R.id.newsDate);
            typeView = (TextView) view.findViewById(R.id.newsType);
            imageView = (ImageView) view.findViewById(R.id.newsImage);
            clickCountView = (TextView) view.findViewById(R.id.newsClickCount);
            originView = (TextView) view.findViewById(R.id.newsOrigin);
        }

    }
}
