package im.xingzhe.adapter.holder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.orm.SugarContext;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsText;
import im.xingzhe.network.BiciHttpClient;
import start.ShadowProcessUtil;

/** A club announcement that names a page of the app's own site shows it as a link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class ClubAnnouncementTest {

    /**
     * The app's server setting as a fresh install has it (production). AppPreferences is a
     * process-wide singleton: without the refresh, App reads the server setting an earlier test
     * stored (e.g. a manual "localhost:port" server) and DOMAIN_BASE would not be a bare host.
     */
    @Before
    public void freshPreferences() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
    }

    @After
    public void terminate() {
        SugarContext.terminate();
    }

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
