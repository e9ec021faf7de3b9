/*
 * Lists the social platforms the app can link, currently one constant, and exposes them as a
 * Kotlin EnumEntries list built once from values().
 */
package im.xingzhe.activity.sns;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/*
 * 社交平台
 * 当前只支持Strava
 * */
public enum SNSPlatform implements Serializable {
    STRAVA;

    @NotNull
    public static EnumEntries<SNSPlatform> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<SNSPlatform> ENTRIES =
            EnumEntriesKt.enumEntries(SNSPlatform.values());
}
