/*
 * Builds an EaseMob conversation with "li" holding one received text message and one sent message.
 * Attributes mark the sent message as a photo. A ChatRowImage is bound to the photo and clicked.
 * The test then checks that the photo viewer gets the conversation's photo URLs and the tapped
 * photo's index.
 */
package im.xingzhe.chat.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.common.config.AppConfig;
import start.ShadowProcessUtil;

/** A photo in a one-to-one chat (the image rows ChatFragment shows): a tap opens the chat's photos in the viewer at the tapped one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class ChatRowImageTest {

    @Test
    public void aPhotoTheUserSentOpensInTheViewer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The received text message must not show up among the photos; the single-URL array
        // asserted below proves it is skipped.
        EMMessage hello = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        hello.addBody(new TextMessageBody("Ride on Sunday?"));
        hello.setFrom("li");
        // Created as a text message; the msg_type 101 and url attributes below are what make it a
        // photo row.
        EMMessage photo = EMMessage.createTxtSendMessage("[photo]", "li");
        photo.setFrom("me");
        photo.setAttribute("msg_type", 101);
        // The stored URL is relative; the viewer is expected to receive it prefixed with
        // AppConfig.IMAGE_BASE_URL.
        photo.setAttribute("url", "chat/summit.jpg");
        // Marks the message as sent successfully without going through the chat server.
        photo.status = EMMessage.Status.SUCCESS;
        EMConversation conversation = EMChatManager.getInstance().getConversation("li");
        conversation.addMessage(hello);
        conversation.addMessage(photo);

        // Position 1 matches the photo's place in the conversation; no adapter is passed.
        ChatRowImage row = new ChatRowImage(activity, photo, 1, null);
        row.setUpView(photo, 1);
        row.performClick();
        // Removes the conversation from the shared chat manager; the click's intent is already
        // recorded on the activity's shadow.
        EMChatManager.getInstance().deleteConversation("li");

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertArrayEquals(new String[]{AppConfig.IMAGE_BASE_URL + "chat/summit.jpg"}, opened.getStringArrayExtra("photo_url_array"));
        // The index is 0 because it counts within the photo array, not the conversation position
        // 1.
        assertEquals(0, opened.getIntExtra("cur_index", -1));
    }
}
