/*
 * Loads the forum board list through a cache-first path and keeps a count of new topic replies in
 * app preferences. getPlates answers from the first cached TopicPlate entry when one exists and
 * may refresh that cache in the background; otherwise it fetches from the server, hands the parsed
 * list to the callback and caches the raw data. Reply state is a single counter that
 * setHasNewReply increments or resets and hasNewReply reads.
 */
package im.xingzhe.mvp.presetner;

import com.alibaba.fastjson.JSON;

import im.xingzhe.common.cache.CacheEntity;
import im.xingzhe.common.cache.CacheManager;
import im.xingzhe.common.cache.CacheType;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.Channel;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AppLog;

import java.util.List;

import org.json.JSONException;

/**
 * 获取板块等操作
 */
public class TopicsDataUtils {

    private static final String TAG = "TopicsDataUtils";

    public static final String ACTION_TOPIC_NEW_REPLY = "im.xingzhe.action.newTopicReply";

    /**
     * Holds the wall-clock milliseconds of the latest new-reply mark.
     */
    public static final String KEY_TOPIC_UPDATE_TIME = "Topic_Update_Time";
    private static final String HAS_NEW_REPLY_KEY = "has_new_topic_post_reply";
    private static final String NEW_REPLY_COUNT_KEY = "new_topic_post_reply_count";

    /**
     * Maximum age of a cached list, compared with CacheManager.getCurrentSecond() minus the
     * entry's update time; at 1, nearly every cache hit also triggers a refresh.
     */
    private static final long UPDATE_INTERVAL_SECONDS = 1;

    /**
     * Fallback channel with a fixed server id of 4 and a fixed display name.
     */
    public static Channel buildDefault() {
        Channel channel = new Channel();
        channel.setServerId(4);
        channel.setName("有问必答");

        return channel;
    }

    /**
     * Returns true when nothing is cached and the list will arrive later from the network (or
     * onLoadFailed fires), false when the callback already received the cached list synchronously.
     */
    public static boolean getPlates(final PlatesCallback callback) {

        List<CacheEntity> cacheEntities = CacheManager.getInstance().getCache(CacheType.TopicPlate);

        if (cacheEntities.isEmpty()) {
            BiciHttpClient.requestTopicsPlate(new BiCiCallback() {

                @Override
                public void onResponseFail(String errMsg) {
                    super.onResponseFail(errMsg);
                    if (callback != null) {
                        callback.onLoadFailed(errMsg);
                    }
                }

                @Override
                public void onResponseString(String string) throws JSONException {

                    ServerJson serverJson = JSON.parseObject(string, ServerJson.class);

                    AppLog.d(TAG, "onResponseString: data = " + serverJson.getData());

                    if (callback != null) {
                        // On a cache miss the callback gets the parsed list before the raw data is
                        // cached.
                        callback.onLoad(serverJson.getData(Channel.class));
                    }
                    CacheManager.getInstance().save(CacheType.TopicPlate, serverJson.getData(), true);
                }
            });

            return true;
        } else {

            final CacheEntity cacheEntity = cacheEntities.get(0);

            if (callback != null) {
                callback.onLoad(JSON.parseArray(cacheEntity.getContent(), Channel.class));
            }

            // Example: an entry updated 5 s ago gives 5 > 1, so a refresh runs; the callback
            // already has the cached list and is not called again.
            boolean needUpdate = CacheManager.getCurrentSecond() - cacheEntity.getUpdateTime() > UPDATE_INTERVAL_SECONDS;

            if (needUpdate) {
                // This refresh only rewrites the cache; its failures fall to BiCiCallback's
                // default handling and the callback hears nothing.
                BiciHttpClient.requestTopicsPlate(new BiCiCallback() {
                    @Override
                    public void onResponseString(String string) throws JSONException {

                        ServerJson serverJson = JSON.parseObject(string, ServerJson.class);

                        AppLog.d(TAG, "onResponseString: data = " + serverJson.getData());

                        CacheManager.getInstance().save(CacheType.TopicPlate, serverJson.getData(), true);
                    }
                });
            }

            return false;
        }

    }

    public static boolean hasNewReply() {
        // Derived from the counter, so no separate flag is read.
        return newReplyCount() > 0;
    }


    public static int newReplyCount() {
        return AppPreferences.getInstance().getInt(NEW_REPLY_COUNT_KEY, 0);
    }

    /**
     * true adds one to the counter and stamps the time; false resets the counter to 0 and leaves
     * the timestamp as it was.
     */
    public static void setHasNewReply(boolean hasNew) {

        if (hasNew) {
            int count = AppPreferences.getInstance().getInt(NEW_REPLY_COUNT_KEY, 0);
            AppPreferences.getInstance().setValue(NEW_REPLY_COUNT_KEY, count + 1);
            AppPreferences.getInstance().setValue(KEY_TOPIC_UPDATE_TIME, System.currentTimeMillis());
        } else {
            AppPreferences.getInstance().setValue(NEW_REPLY_COUNT_KEY, 0);
        }
    }

    /**
     * onLoad may run synchronously inside getPlates on a cache hit, or later from a network
     * callback; onLoadFailed is called only on the cache-miss path.
     */
    public interface PlatesCallback {

        public void onLoad(List<Channel> channels);

        public void onLoadFailed(String errMsg);
    }
}
