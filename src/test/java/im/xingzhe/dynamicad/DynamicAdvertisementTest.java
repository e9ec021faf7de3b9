/*
 * Builds a dynamic-link response as JSON text, parses it with Gson into DynamicLinkResponse and
 * converts its data with toAdvertisement(), the same path a served link takes. It then asks the
 * DynamicAdvertisementValidator singleton whether the ad is available for a placement, instant and
 * app version, or whether it is well formed at all. Every ad comes from served(), so each check
 * runs on the converted model and not on a hand-built one.
 */
package im.xingzhe.dynamicad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * A served dynamic link (the Gson body of DynamicAdApi) becomes an ad as DynamicAdvertisementManager
 * takes it: toAdvertisement(), then the validator's placement, time window and version gate.
 */
public class DynamicAdvertisementTest {

    private static final String APP_VERSION = "3.29.0";
    /**
     * A fixed instant at noon in UTC+8, in epoch milliseconds, that falls inside the long window
     * and after the window that ends just before it.
     */
    private static final long JUNE = LocalDateTime.of(2026, 6, 1, 12, 0).toInstant(ZoneOffset.ofHours(8)).toEpochMilli();

    /**
     * Each image URL becomes one web link item with the same target. Start, end and minimum
     * version pass through quoted(), so a null argument leaves that field as JSON null.
     */
    private static DynamicAdvertisement served(String start, String end, String minVersion, String... imageUrls) {
        StringBuilder items = new StringBuilder();
        for (String url : imageUrls) {
            // A comma goes only before the second and later items, so an empty URL list yields an
            // empty array.
            if (items.length() > 0) items.append(',');
            items.append("{\"link_type\":\"web\",\"target_url\":\"https://shop.example/a\",\"image_url\":\"").append(url).append("\"}");
        }
        String body = "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":7,\"link_key\":\"app_dorrorix_top_banner\",\"name\":\"top\","
                + "\"description\":\"\",\"link_items\":[" + items + "],\"start_time\":" + quoted(start)
                + ",\"end_time\":" + quoted(end) + ",\"rules\":{\"min_version\":" + quoted(minVersion) + "}}}";
        // Everything the validator sees is what toAdvertisement() made of the parsed data,
        // including any filtering of the image items.
        return new Gson().fromJson(body, DynamicLinkResponse.class).getData().toAdvertisement();
    }

    private static String quoted(String value) {
        // Null becomes the bare JSON literal null, not the quoted text "null", so the field parses
        // as absent.
        return value == null ? "null" : "\"" + value + "\"";
    }

    private static boolean available(DynamicAdvertisement ad, DynamicAdPlacement placement, long now, String version) {
        return DynamicAdvertisementValidator.INSTANCE.isAvailable(ad, placement, now, version);
    }

    @Test
    public void servedLinkShowsOnlyOnItsOwnPlacementWithItsImageItems() {
        // Four URLs go in: a valid one, a blank one, the first one padded with spaces, and a
        // second distinct one. Two items are expected out.
        DynamicAdvertisement ad = served("2026-01-01 00:00:00", "2026-12-31 23:59:59", "3.28",
                "https://img.example/a.png", " ", " https://img.example/a.png ", "https://img.example/b.png");

        // The blank image is dropped and the padded repeat collapses into the first.
        assertEquals(2, ad.getLinkItems().size());
        assertEquals("https://img.example/a.png", ad.getLinkItems().get(0).getImageUrl());
        assertTrue(available(ad, DynamicAdPlacement.ROUTE_BOOK_TOP_BANNER, JUNE, APP_VERSION));
        // The same ad at the same instant and version is refused on another placement, so the
        // placement check stands apart from the time and version checks.
        assertFalse(available(ad, DynamicAdPlacement.DEVICE_TOP_BANNER, JUNE, APP_VERSION));
    }

    @Test
    public void timeWindowAndMinimumVersionGateTheAd() {
        // With no minimum version, only the ended window can refuse this ad.
        DynamicAdvertisement ended = served("2026-01-01 00:00:00", "2026-05-31 23:59:59", null, "https://img.example/a.png");
        assertFalse(available(ended, DynamicAdPlacement.ROUTE_BOOK_TOP_BANNER, JUNE, APP_VERSION));

        DynamicAdvertisement open = served(null, null, "3.29", "https://img.example/a.png");
        // Missing version parts count as 0: 3.29.0 meets 3.29, 3.28.9 does not; no bounds leave it open.
        assertTrue(available(open, DynamicAdPlacement.ROUTE_BOOK_TOP_BANNER, JUNE, APP_VERSION));
        assertFalse(available(open, DynamicAdPlacement.ROUTE_BOOK_TOP_BANNER, JUNE, "3.28.9"));
    }

    @Test
    public void unparsableTimeOrNonHttpImageIsNotWellFormed() {
        // A slash-separated start with no time of day does not match the form the other cases use,
        // so the ad fails even though its image is valid.
        assertFalse(DynamicAdvertisementValidator.INSTANCE.isWellFormed(
                served("2026/01/01", null, null, "https://img.example/a.png"), DynamicAdPlacement.ROUTE_BOOK_TOP_BANNER));
        // An ftp image URL fails the scheme check even with no time bounds at all.
        assertFalse(DynamicAdvertisementValidator.INSTANCE.isWellFormed(
                served(null, null, null, "ftp://img.example/a.png"), DynamicAdPlacement.ROUTE_BOOK_TOP_BANNER));
    }
}
