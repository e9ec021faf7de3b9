/*
 * Checks DiscoverParser against hand-written server answers. page parses a feed page given its
 * start offset and page size: it keeps only some row types, counts every raw row, and computes the
 * next offset. It also takes a topic's first picture and that picture's shape. Error answers map
 * to DiscoverLoginRequired for a 401 and to IllegalArgumentException otherwise. configuration
 * parses the menus, the top rows and the banners, normalising icon URLs and dropping banners that
 * are not objects.
 */
package im.xingzhe.mvp.view.discovery.modern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.List;

/** The discovery tab's server answers, as its view model hands them to DiscoverParser. */
public class DiscoverParserTest {

    @Test
    public void feedPageKeepsTheRowsTheTabShows() throws Exception {
        // The four rows have types 0, 4, 11 and 2, and only the types 0 and 2 survive parsing.
        String json = "{\"code\":0,\"data\":{\"items\":["
                + "{\"id\":\"topic-42\",\"type\":0,\"up_count\":7,\"item\":{\"title\":\"Hills\"},\"user\":{\"id\":9}},"
                + "{\"id\":\"ad-1\",\"type\":4,\"item\":{\"id\":1}},"
                + "{\"id\":\"x\",\"type\":11,\"item\":{\"id\":2}},"
                + "{\"id\":\"route-5\",\"type\":2,\"item\":{\"id\":5}}]}}";
        DiscoverPage page = DiscoverParser.INSTANCE.page(json, 20, 20);

        List<DiscoverItem> items = page.getItems();
        assertEquals(2, items.size());
        // The raw count includes the two dropped rows.
        assertEquals(4, page.getRawCount());
        // 40 is the start 20 plus the page size 20. Adding the 4 raw rows would have given 24.
        assertEquals(40, page.getNextStart());
        DiscoverItem topic = items.get(0);
        // The content's id is the number 42 taken from the row's "topic-42", since the item object
        // itself has no id.
        assertEquals(42L, topic.getContent().get("id").getAsLong());
        assertEquals(7, topic.getContent().get("up_count").getAsInt());
        assertEquals(9, topic.getUser().get("id").getAsInt());
        assertEquals(2, items.get(1).getType());
        assertFalse(topic.getKey().equals(items.get(1).getKey()));
    }

    @Test
    public void aTopicWithSeveralPicturesShowsTheFirstAtItsOwnSize() throws Exception {
        String json = "{\"code\":0,\"data\":{\"items\":[{\"id\":\"topic-7\",\"type\":0,\"item\":{\"title\":\"Hills\","
                + "\"pics_url\":\"https://cdn.example/a.jpg;https://cdn.example/b.jpg\",\"pics_size\":\"600x900;800x600\"}}]}}";
        DiscoverItem topic = DiscoverParser.INSTANCE.page(json, 0, 20).getItems().get(0);

        assertEquals("https://cdn.example/a.jpg", topic.getImageUrl());
        // The first picture is 600x900, so 900 / 600 gives 1.5, and the second size is ignored.
        assertEquals(1.5f, topic.getImageRatio(), 0f);
    }

    @Test
    public void feedPageRefusesWhatItCannotShow() throws Exception {
        try {
            // The code is the string "401" here, and it still counts as a sign-in request.
            DiscoverParser.INSTANCE.page("{\"code\":\"401\"}", 0, 20);
            fail("401 asks for sign-in");
        } catch (Exception expected) {
            assertTrue(expected instanceof DiscoverLoginRequired);
        }
        // In order: a server error code, no data, no items, a top-level array, and text that is
        // not JSON.
        String[] bad = {"{\"code\":\"500\"}", "{\"code\":0}", "{\"list\":[]}", "[1,2]", "not json"};
        for (String json : bad) {
            try {
                DiscoverParser.INSTANCE.page(json, 0, 20);
                fail(json);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // MAX_VALUE - 5 + 20 would wrap negative in int arithmetic.
            DiscoverParser.INSTANCE.page("{\"items\":[]}", Integer.MAX_VALUE - 5, 20);
            fail("the next offset would overflow");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void configurationKeepsMenusTopAndBanners() {
        String json = "{\"display_areas\":[{\"id\":3,\"type\":1,\"name\":\"Shop\",\"icon\":\"//cdn.example/i.png\",\"newNum\":-2}],"
                + "\"top\":[{\"id\":\"ad-1\",\"type\":4,\"item\":{\"id\":1}}],"
                + "\"banners\":[{\"id\":\"b1\",\"name\":\"Ride\",\"icon\":\"http://cdn.example/b.png\"}, 5]}";
        DiscoverConfiguration configuration = DiscoverParser.INSTANCE.configuration(json);

        assertEquals(1, configuration.getMenus().size());
        assertEquals(1, configuration.getTop().size());
        assertEquals(4, configuration.getTop().get(0).getType());
        // The bare 5 in the banners array is dropped, leaving one banner.
        assertEquals(1, configuration.getBanners().size());
        DiscoverMenu menu = configuration.getMenus().get(0);
        assertEquals("https://cdn.example/i.png", menu.getIcon());
        // A negative newNum of -2 still marks the menu as new, but its count is clamped to 0.
        assertTrue(menu.isNew());
        assertEquals(0, menu.getNewCount());
        // The banner's http icon is upgraded to https, as the protocol-relative menu icon was.
        assertEquals("https://cdn.example/b.png", configuration.getBanners().get(0).getIcon());
    }
}
