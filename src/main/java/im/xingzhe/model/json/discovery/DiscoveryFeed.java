/*
 * Gson model of a discovery feed response: a status string, the list of feed items, and an "ads"
 * object whose ad_10 and ad_20 keys each hold one more feed item. Only getters exist, so values
 * come solely from deserialization.
 */
package im.xingzhe.model.json.discovery;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoveryFeed {
    private String status;
    private List<DiscoveryFeedItem> items;
    @SerializedName("ads")
    private AdvertisementHolder advertisementHolder;

    public AdvertisementHolder getAdvertisementHolder() {
        return advertisementHolder;
    }

    public List<DiscoveryFeedItem> getItems() {
        return items;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A slot whose key is missing from the JSON stays null.
     */
    public static class AdvertisementHolder {
        @SerializedName("ad_10")
        DiscoveryFeedItem ad10;
        @SerializedName("ad_20")
        DiscoveryFeedItem ad20;

        public DiscoveryFeedItem getAd10() {
            return ad10;
        }

        public DiscoveryFeedItem getAd20() {
            return ad20;
        }
    }


}
