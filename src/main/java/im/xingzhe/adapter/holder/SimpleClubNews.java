/*
 * Abstract holder for club news items drawn with the simple news layout, whose id getLayoutId
 * returns to BaseClubNews. The constructor then looks up a picture, a content text, a small title
 * and two further text views from itemView. It exposes them as public fields for subclasses to
 * fill.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;

abstract class SimpleClubNews extends BaseClubNews {

    public ViewGroup containerView;
    public ImageView picView;
    public TextView contentView;
    public TextView titleSmallView;
    public TextView textView1;
    public TextView textView2;

    public SimpleClubNews(Context content, ViewGroup parent,
                          ClubNewsAdapter.ClubNewsCallback c) {
        super(content, parent, c);
        bindView(itemView);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_club_simple_news;
    }

    /**
     * Runs from the constructor after the superclass has set itemView, so the fields are ready
     * before any subclass binds data.
     */
    private void bindView(View view) {
        containerView = (ViewGroup) view.findViewById(R.id.ct_pic_with_text);
        picView = (ImageView) view.findViewById(R.id.iv_club_pic);
        contentView = (TextView) view.findViewById(R.id.tv_club_content);
        titleSmallView = (TextView) view.findViewById(R.id.tv_club_title_small);
        textView1 = (TextView) view.findViewById(R.id.tv_club_text1);
        textView2 = (TextView) view.findViewById(R.id.tv_club_text2);
    }
}
