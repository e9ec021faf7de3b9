/*
 * Shows an image message whose picture path is a relative "url" attribute on a text message, not
 * an image body. Sent messages decode a locally cached copy of that path. Received messages load a
 * thumbnail from the image server. Tapping gathers every such image in the conversation into a
 * gallery and opens the viewer at this message. Send status and read receipts are handled the same
 * way as in the article row.
 */
package im.xingzhe.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import im.xingzhe.R;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.common.config.AppConfig;
import im.xingzhe.util.BitmapUtil;
import im.xingzhe.util.DensityUtil2;
import im.xingzhe.util.ImageLoaderUtil;
import im.xingzhe.util.Logger;
import im.xingzhe.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatRowImage extends EaseChatRow {

    protected ImageView imageView;

    public ChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onBubbleClick() {
        // One-to-one chats look up the conversation by the other party; other chat types use getTo.
        String chatTo = (message.getChatType() == EMMessage.ChatType.Chat && message.direct == EMMessage.Direct.RECEIVE)? message.getFrom():message.getTo();
        EMConversation conversation = EMChatManager.getInstance().getConversation(chatTo);

        // Each message in the conversation is scanned in order to build the gallery list.
        List<EMMessage> messages = conversation.getAllMessages();

        List<String> photoUrls = new ArrayList<>();
        int curIndex = 0;
        int i = 0;
        for (EMMessage msg : messages) {
            // Images count only as TXT messages with msg_type 101. Every other message is skipped.
            if (msg.getType() == EMMessage.Type.TXT) {
                int msgType = msg.getIntAttribute("msg_type", 0);
                if (msgType == 101) {
                    String imageUrl = msg.getStringAttribute("url", null);
                    // Image messages without a url add nothing to the list, but can still match as
                    // the current message.
                    if (imageUrl != null) {
                        photoUrls.add(AppConfig.IMAGE_BASE_URL + imageUrl);
                    }
                    if (msg.getMsgId().equals(message.getMsgId())) {
                        // curIndex points at the last url added. For example, if this message is
                        // the third image with a url, the size is 3 and the index is 2. If this
                        // message had no url, the index falls on the previous image, or 0 when
                        // there is none.
                        curIndex = Math.max(photoUrls.size() - 1, 0);
                    }
                }
            }
            i ++;
        }

        String[] photoArr = photoUrls.toArray(new String[photoUrls.size()]);
        // The viewer opens only when at least one url was found.
        if (photoArr != null && photoArr.length > 0) {
            Intent intent = new Intent(context, PhotoViewerActivity.class);
            intent.putExtra("cur_index", curIndex);
            intent.putExtra("photo_url_array", photoArr);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onFindViewById() {
        imageView = ((ImageView) findViewById(R.id.image));
    }

    @Override
    protected void onInflatView() {
        // The layout is chosen by direction: received or sent picture.
        inflater.inflate(
                message.direct == EMMessage.Direct.RECEIVE ?
                        R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);
    }

    @Override
    protected void onSetUpView() {
        showImage();

        // For sent messages the callback is registered, then CREATE and INPROGRESS show the
        // spinner, FAIL shows the status view, and SUCCESS hides both.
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
            // A receipt is sent once, for one-to-one chats only. The flag is set only after a
            // successful call, so a failure is retried on the next setup.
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

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    protected void showImage() {
        // Without a url the method returns before setting any image.
        String imageUrl = message.getStringAttribute("url", null);
        if (imageUrl == null) {
            return;
        }
        // Sent images are read from the local cache file, shrunk through BitmapUtil with a 160 dp
        // limit, and shown. If the file is missing or can't be decoded, the default image is
        // shown.
        if (message.direct == EMMessage.Direct.SEND) {
            String localImagePath = getLocalImagePath(imageUrl);
            Bitmap bitmap = BitmapFactory.decodeFile(localImagePath);
            if (bitmap != null) {
                bitmap = BitmapUtil.shrinkBitmap(bitmap, DensityUtil2.dp2px(160));
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.ease_default_image);
            }
        } else {
            // The default image covers loading, empty url and failure. Results are cached in
            // memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ease_default_image)
                    .showImageForEmptyUri(R.drawable.ease_default_image)
                    .showImageOnFail(R.drawable.ease_default_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // The server thumbnail url is the base url, then the relative path, then the suffix.
            // For example, "a/b.jpg" becomes the base url followed by "a/b.jpg!chatImageThumb".
            imageUrl = AppConfig.IMAGE_BASE_URL + imageUrl + "!chatImageThumb";
            ImageLoaderUtil.getInstance().showImage(imageUrl, imageView, options, 8);
        }
    }

    private String getLocalImagePath(String relativePath) {
        String basePath = PathUtils.buildPath("chat/cache/");
        // Slashes become dots so the whole relative path is one file name under chat/cache/. For
        // example, "u1/x.jpg" becomes "u1.x.jpg".
        String imagePath = basePath + relativePath.replaceAll("/", ".");
        // The path is logged at error level on every call.
        Logger.e("zdf", "getLocalImagePath, cacheImagePath = " + imagePath);
        return imagePath;
    }
}
