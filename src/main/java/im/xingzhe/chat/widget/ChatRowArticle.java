/*
 * Draws a chat row for a list of articles stored as a JSON array in the message's "article"
 * attribute. The first article fills the main title, the wide image and the main click area, and
 * each later article gets its own inflated sub row. For sent messages the spinner and error icon
 * follow the send status. For received one-to-one messages a read receipt is sent once. Tapping
 * any article opens a web page built from that article's fields.
 */
package im.xingzhe.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.exceptions.EaseMobException;

import im.xingzhe.R;
import im.xingzhe.activity.WebDisplayActivity;
import im.xingzhe.chat.domain.ShareMessage;
import im.xingzhe.manager.UserManager;
import im.xingzhe.util.DensityUtil2;
import im.xingzhe.util.ImageLoaderUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRowArticle extends EaseChatRow {

    protected RelativeLayout itemLayout;
    protected TextView titleView;
    protected ImageView imageView;
    protected LinearLayout subContentLayout;

    public ChatRowArticle(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        itemLayout = (RelativeLayout) findViewById(R.id.main_item_layout);
        titleView = (TextView) findViewById(R.id.title_view);
        imageView = (ImageView) findViewById(R.id.image_view);
        subContentLayout = (LinearLayout) findViewById(R.id.sub_content_layout);

        // A screen width of zero or less leaves the layout's own image size. For example, if the
        // width is 1080 px and dp2px(48) gives 144 px, the image is 936 px wide and 468 px high, a
        // 2:1 ratio.
        int screenWidth = UserManager.getInstance().getScreenWidth();
        if (screenWidth > 0) {
            int imageWidth = screenWidth - DensityUtil2.dp2px(48);
            int imageHeight = (int) (imageWidth / (double)2);

            imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
        }
    }

    @Override
    protected void onInflatView() {
        // The received-article layout is inflated for both directions.
        inflater.inflate(R.layout.chat_row_received_article_main, this);
    }

    @Override
    protected void onSetUpView() {
        loadArticles();

        // For sent messages the send callback is registered first. After that, CREATE and
        // INPROGRESS show the spinner, FAIL shows the status view, and SUCCESS hides both.
        if (message.direct == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status) {
                case CREATE:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // Receipts go only to one-to-one chats. isAcked is set only after ackMessageRead
            // returns, so later setups skip it. If the call fails the flag stays false, and the
            // next setup tries again.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                // 告知发送方已读
                try {
                    EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    // 设置已发送read ack
                    message.isAcked = true;
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    protected void loadArticles() {
        // The row can be set up again for another message, so old sub rows are removed first.
        // Without this they would pile up.
        subContentLayout.removeAllViews();
        try {
            JSONArray articles = message.getJSONArrayAttribute("article");
            // A null array ends here with no sub rows, and the main title and image are not
            // touched.
            if (articles == null) {
                return;
            }

            // Any exception while parsing or building stops the loop, and the rows added so far
            // stay.
            for (int i = 0; i < articles.length(); i ++) {
                JSONObject jsonObject = articles.getJSONObject(i);
                // Declared final so the click listeners below can capture this article.
                final ShareMessage article = new ShareMessage(jsonObject);

                // Index 0 fills the main item. continue keeps it from also getting a sub row.
                if (i == 0) {
                    titleView.setText(article.getTitle());
                    ImageLoaderUtil.getInstance().showImage(article.getImageUrl(), imageView, ImageLoaderUtil.picOptions, 7);
                    itemLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openArticle(article);
                        }
                    });
                    continue;
                }

                // Sub rows are added in array order. The local titleView below hides the field of
                // the same name.
                View itemView = inflater.inflate(R.layout.chat_row_received_article_sub, null);
                subContentLayout.addView(itemView);

                TextView titleView = (TextView) itemView.findViewById(R.id.title_view);
                ImageView iconView = (ImageView) itemView.findViewById(R.id.icon_view);
                titleView.setText(article.getTitle());
                ImageLoaderUtil.getInstance().showImage(article.getImageUrl(), iconView, ImageLoaderUtil.picOptions, 7);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openArticle(article);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUpdateView() {
        // A refresh redraws the whole list through the adapter, not just this row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Clicks are handled on each article's own view, so the bubble does nothing.
     */
    @Override
    protected void onBubbleClick() {
    }

    private void openArticle(ShareMessage article) {
        Intent intent = new Intent(context, WebDisplayActivity.class);
        // The "title" extra is the sender's nickname, not the article title, which goes in
        // "web_title".
        intent.putExtra("title", EaseUserUtils.getUserNick(message.getFrom()));
        intent.putExtra("web_title", article.getTitle());
        intent.putExtra("web_url", article.getUrl());
        intent.putExtra("share_icon_url", article.getImageUrl());
        intent.putExtra("share_content", article.getContent());
        context.startActivity(intent);
    }
}
