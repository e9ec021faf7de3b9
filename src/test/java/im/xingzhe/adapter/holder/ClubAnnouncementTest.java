package im.xingzhe.adapter.holder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsText;
import im.xingzhe.network.BiciHttpClient;
import start.ShadowProcessUtil;

/** A club announcement that names a page of the app's own site shows it as a link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class ClubAnnouncementTest {

    @Test
    public void appSiteAddressShowsAsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app's own site, as the http client resolves it when it starts
        BiciHttpClient.initDomain();
        String url = "https://" + BiciHttpClient.DOMAIN_BASE + "/club/7";
        ClubNews news = new ClubNews();
        news.setId(1);
        news.setUserId(12);
        news.setUserName("bob");
        news.setTime(1700000000L);
        news.setContent(new NewsText("Ride info: " + url));
        ClubAnnouncement holder = new ClubAnnouncement(activity, new FrameLayout(activity), null);

        holder.bind(news, 0);

        TextView content = holder.itemView.findViewById(R.id.txt_announcement_content);
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals(url, links[0].getURL());
    }
}
