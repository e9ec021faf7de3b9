package im.xingzhe.mvp.presetner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.network.BiciHttpClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The club ranking tab's pages as ClubRankingFragmentV4 fetches them: the user's own club heads page 0 only. It runs
 * under the manifest's App, whose start ClubPresenter reads its settings from.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubRankingTest {

    /** The app's own client and address, put back after each test: tests here answer for the server. */
    private final OkHttpClient appClient = BiciHttpClient.client;
    private final String appDomain = BiciHttpClient.DOMAIN;

    @After
    public void restoreServer() {
        BiciHttpClient.client = appClient;
        BiciHttpClient.DOMAIN = appDomain;
    }

    private static List<String> titles(List<ClubV4> clubs) {
        List<String> titles = new ArrayList<>();
        for (ClubV4 club : clubs) {
            titles.add(club.getTitle());
        }
        return titles;
    }

    @Test
    public void ownClubHeadsFirstPageOnly() {
        final List<String> queries = new ArrayList<>();
        BiciHttpClient.DOMAIN = "http://localhost/api/";
        BiciHttpClient.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            queries.add(chain.request().url().query());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create(MediaType.parse("application/json"),
                            "{\"rank\":[{\"title\":\"A\"},{\"title\":\"B\"}],\"team\":{\"title\":\"Mine\"}}"))
                    .build();
        }).build();

        ClubPresenter presenter = ClubPresenter.getInstance();
        assertEquals("[Mine, A, B]", titles(presenter.fetchClubRanking(7, 2, 0).toBlocking().single()).toString());
        assertEquals("[A, B]", titles(presenter.fetchClubRanking(7, 2, 1).toBlocking().single()).toString());
        assertTrue(queries.get(1).contains("team_id=7") && queries.get(1).contains("page=1"));
    }
}
