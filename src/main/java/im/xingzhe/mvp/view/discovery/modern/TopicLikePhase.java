/*
 * Three states of a topic like action; entries caches the constants as a Kotlin EnumEntries list
 * for Kotlin-style access.
 */
package im.xingzhe.mvp.view.discovery.modern;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 话题赞阶段
 */
public enum TopicLikePhase {
    READY,      // 可点赞
    SENDING,    // 提交中
    FAILED;     // 失败

    private static final EnumEntries<TopicLikePhase> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TopicLikePhase> getEntries() {
        return entries;
    }
}
