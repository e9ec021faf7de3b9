/*
 * Builds one reply comment from user 5 (Bob) to user 9 (Ann), binds it through
 * WorkoutCommentAdapter.getView, and reads the UserLinkSpan spans in the content text. Exactly one
 * such link must be present, and it must point to the user-detail URI with user id 9, the
 * replied-to user, not the author 5.
 */
package im.xingzhe.adapter;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.R;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.util.text.UserLinkSpan;
import start.ShadowProcessUtil;

/** A workout comment that replies to someone links the replied-to name to that user's page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class WorkoutCommentAdapterTest {

    @Test
    public void replyLinksTheRepliedToUser() {
        WorkoutComment comment = new WorkoutComment();
        comment.setUserId(5);
        comment.setUserName("Bob");
        comment.setContent("nice ride");
        comment.setTime(1700000000L);
        // The informed id and name make this a reply; the link must carry 9.
        comment.setInformedId(9);
        comment.setInformedName("Ann");
        WorkoutCommentAdapter adapter = new WorkoutCommentAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Collections.singletonList(comment)));

        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

        // The cast needs styled text in the content view; plain String text would fail here with a
        // ClassCastException.
        Spanned content = (Spanned) ((TextView) row.findViewById(R.id.contentView)).getText();
        UserLinkSpan[] links = content.getSpans(0, content.length(), UserLinkSpan.class);
        // Only one UserLinkSpan, so the author's name gets no link of this kind.
        assertEquals(1, links.length);
        assertEquals("im-bc://user-detail?user_id=9", links[0].getURL());
    }
}
