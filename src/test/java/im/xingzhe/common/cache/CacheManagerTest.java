/*
 * Checks the database cache of server answers. Pages are filed by cache type and sub type, and a
 * save with delPre set replaces the entries of its own sub type. An expired page is not returned
 * by either lookup. The Sugar database is opened before each test and closed after it, with the
 * CacheManager singleton dropped on both sides.
 */
package im.xingzhe.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cache of server answers that the topic, news, club and route screens show before the network answers: a page
 * saved with delPre replaces only its own sub type, and expired pages are not handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * Sugar must be initialised before the cache touches the database; release drops any instance
     * left from another test.
     */
    @Before
    public void openDatabase() {
        SugarContext.init(RuntimeEnvironment.getApplication());
        CacheManager.release();
    }

    @After
    public void closeDatabase() {
        // Releases the cache before terminating Sugar, so no instance outlives its database.
        CacheManager.release();
        SugarContext.terminate();
    }

    /**
     * Reduces cache entries to their contents so lists can be compared directly.
     */
    private static List<String> contents(List<CacheEntity> caches) {
        List<String> contents = new ArrayList<>();
        for (CacheEntity cache : caches) {
            contents.add(cache.getContent());
        }
        return contents;
    }

    @Test
    public void pagesAreReplacedPerSubTypeAndHiddenOnceExpired() {
        CacheManager cache = CacheManager.getInstance();
        cache.save(CacheType.TopicContent, 7, "plate 7 old", false);
        cache.save(CacheType.TopicContent, 8, "plate 8", false);
        // Saving with delPre true removes "plate 7 old" but leaves sub type 8 alone.
        cache.save(CacheType.TopicContent, 7, "plate 7 new", true);
        // The extra -1 argument stores this news page already expired.
        cache.save(CacheType.NewsContent, 7, "news gone", -1, false);

        // Sub type 7 now holds exactly one entry, the newest.
        assertEquals(Collections.singletonList("plate 7 new"), contents(cache.getCache(CacheType.TopicContent, 7)));
        assertEquals(Collections.singletonList("plate 8"), contents(cache.getCache(CacheType.TopicContent, 8)));
        assertTrue(cache.getCache(CacheType.NewsContent, 7).isEmpty());
        // The lookup by type alone also leaves the expired page out.
        assertTrue(cache.getCache(CacheType.NewsContent).isEmpty());
    }
}
