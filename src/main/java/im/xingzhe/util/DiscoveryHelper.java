/*
 * Parses discovery feed JSON with Gson and records analytics events for feed taps. Both parse
 * methods register a deserializer that reads each item's integer "type", builds id, trace id and
 * user from shared fields, and picks the content class for the "item" object from the type codes
 * declared here; types it doesn't handle become DiscoveryFeedItem.EMPTY.
 */
package im.xingzhe.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import im.xingzhe.model.json.discovery.DiscoveryFeed;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.model.json.discovery.FeedItemContent;

import app.analytics.EventTracker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.List;

public final class DiscoveryHelper {
    /**
     * Integer codes carried in each feed item's "type" field; parseContent maps each to a content
     * class.
     */
    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_TOPIC = 0;
    
    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_TOPIC_REPLAY = 1;
    
    public final static int TYPE_ROUTE = 2;
    
    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_NEWS = 3;
    
    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_ADVERTISEMENT = 4;
    
    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_SEGMENT = 5;
    
    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_COMPETITION = 6;
    
    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_CLUB = 7;
    
    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_ACTIVITY = 8;

    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_COUPON = 9;

    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_ROUTE_SET = 10;

    /**
     * TYPE_START and TYPE_END span 0 to 11; TYPE_THIRD_AD, 12, lies beyond TYPE_END.
     */
    public final static int TYPE_START = TYPE_TOPIC;

    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_TOP = 11;
    
    public final static int TYPE_END = TYPE_TOP;

    /**
     * No case in either deserializer switch handles 12, so such items become EMPTY.
     */
    @SuppressWarnings("WeakerAccess")
    public final static int TYPE_THIRD_AD = 12;
    
    /**
     * Has source retention and no elements, so it leaves nothing in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedItemType {
        
    }

    /**
     * A feed row's tag was tapped: counted with the item's type as its kind.
     */
    public static void reportTagEvent(Context context, DiscoveryFeedItem item) {
        EventTracker.record(context, "discover_feed_tag_click", 0, String.valueOf(item.getType()), null, null);
    }

    /**
     * A feed row was tapped: counted with the item's type as its kind.
     */
    public static void reportItemEvent(Context context, DiscoveryFeedItem item) {
        EventTracker.record(context, "discover_feed_item_click", 0, String.valueOf(item.getType()), null, null);
    }

    /**
     * A tapped row that is an advertisement is counted as a feed banner click at its feed position
     * (a position of 0 or less is left out); other rows report nothing.
     */
    public static void reportAdvertisementEvent(Context context, int position, DiscoveryFeedItem item) {
        if (item.getItem() instanceof DiscoveryFeedItem.Advertisement) {
            DiscoveryFeedItem.Advertisement ad = (DiscoveryFeedItem.Advertisement) item.getItem();
            EventTracker.record(context, "ad_click_discover_feed_banner", position,
                    String.valueOf(ad.getBannerType()), ad.getBannerUrl(), null);
        }
    }

    /**
     * A new Gson per call routes every DiscoveryFeedItem inside the DiscoveryFeed through
     * DiscoveryFeedDeserializer.
     */
    public static DiscoveryFeed parse(String str) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DiscoveryFeedItem.class, new DiscoveryFeedDeserializer())
                .create();
        // Gson returns null for a null or empty string.
        return gson.fromJson(str, DiscoveryFeed.class);
    }

    public static List<DiscoveryFeedItem> parseList(String str) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DiscoveryFeedItem.class, new DiscoveryFeedDeserializer())
                .create();
        // The anonymous TypeToken subclass keeps the generic element type, so each list element
        // reaches the deserializer rather than becoming a raw map.
        return gson.fromJson(str, new TypeToken<List<DiscoveryFeedItem>>(){}.getType());
    }

    private static class DiscoveryFeedDeserializer implements JsonDeserializer<DiscoveryFeedItem> {

        /**
         * Picks the content class for a type; TYPE_TOP reuses Club, and an unlisted code returns
         * null. For type 4 the content is an Advertisement, the class reportAdvertisementEvent
         * tests for.
         */
        FeedItemContent parseContent(int type, JsonElement json, JsonDeserializationContext context) {

            switch (type) {
                case TYPE_TOPIC:
                    return context.deserialize(json, DiscoveryFeedItem.Topic.class);
                case TYPE_TOPIC_REPLAY:
                    return context.deserialize(json, DiscoveryFeedItem.TopicReply.class);
                case TYPE_ROUTE:
                    return context.deserialize(json, DiscoveryFeedItem.Route.class);
                case TYPE_NEWS:
                    return context.deserialize(json, DiscoveryFeedItem.News.class);
                case TYPE_ADVERTISEMENT:
                    return context.deserialize(json, DiscoveryFeedItem.Advertisement.class);
                case TYPE_SEGMENT:
                    return context.deserialize(json, DiscoveryFeedItem.Segment.class);
                case TYPE_COMPETITION:
                    return context.deserialize(json, DiscoveryFeedItem.Competition.class);
                case TYPE_CLUB:
                    return context.deserialize(json, DiscoveryFeedItem.Club.class);
                case TYPE_ACTIVITY:
                    return context.deserialize(json, DiscoveryFeedItem.Activity.class);
                case TYPE_COUPON:
                    return context.deserialize(json, DiscoveryFeedItem.Coupon.class);
                case TYPE_ROUTE_SET:
                    return context.deserialize(json, DiscoveryFeedItem.RouteSet.class);
                case TYPE_TOP:
                    return context.deserialize(json, DiscoveryFeedItem.Club.class);
                default:
                    return null;
            }
        }
        
        @Override
        public DiscoveryFeedItem deserialize(JsonElement json, Type typeOfT,
                                             JsonDeserializationContext context) throws JsonParseException {
            
            // A feed entry that isn't a JSON object makes getAsJsonObject throw
            // IllegalStateException.
            JsonObject jsonObject = json.getAsJsonObject();
            // An entry with no type becomes the shared EMPTY item instead of an error.
            if(!jsonObject.has("type")){
                return DiscoveryFeedItem.EMPTY;
            }
            
            int type = jsonObject.has("type") ? jsonObject.get("type").getAsInt() : 0;
            
            // Ten codes build a full item; 1, 5, 12 and any other value give EMPTY.
            switch (type) {
                case TYPE_TOPIC:
                case TYPE_ROUTE:
                case TYPE_NEWS:
                case TYPE_ADVERTISEMENT:
                case TYPE_COMPETITION:
                case TYPE_CLUB:
                case TYPE_ACTIVITY:
                case TYPE_COUPON:
                case TYPE_ROUTE_SET:
                case TYPE_TOP:
                    
                    // Each shared field is optional and comes out null when absent; id is read as
                    // text, so a numeric id 42 becomes "42".
                    String id = jsonObject.has("id") ? jsonObject.get("id").getAsString() : null;
                    String traceId = jsonObject.has("trace_id") ? jsonObject.get("trace_id").getAsString() : null;
                    // A user or item field that is present but not an object makes getAsJsonObject
                    // throw.
                    JsonObject userObject = jsonObject.has("user") ? jsonObject.get("user").getAsJsonObject() : null;
                    DiscoveryFeedItem.User user = null;
                    
                    if(userObject != null){
                        
                        // The user object is bound to DiscoveryFeedItem.User by Gson's default
                        // reflection, as no adapter for it is registered here.
                        user = context.deserialize(userObject, DiscoveryFeedItem.User.class);
                    }
                    
                    JsonObject itemObject = jsonObject.has("item") ? jsonObject.get("item").getAsJsonObject() : null;

                    // A missing item passes a null element on to parseContent.
                    FeedItemContent content = parseContent(type, itemObject, context);

                    
                    // The item keeps the numeric type, which reportTagEvent and reportItemEvent
                    // send as the event kind.
                    return new DiscoveryFeedItem(id, traceId, type, user, content);
            
                default:
                    return DiscoveryFeedItem.EMPTY;
            }

        }
    }
}
