/*
 * Resolves the distribution channel name once per process and caches it. The bundled channel asset
 * is tried first, then the UMENG_CHANNEL manifest meta-data, and then the fixed name "Official".
 * Both sources pass through sanitizeChannel, so a value that fails its pattern falls through to
 * the next source. A missing asset or package lookup failure is swallowed in the same way.
 */
package im.xingzhe.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 运营安装包渠道名（与 {@code assets/distribution-channel.txt} 或 Manifest 中 UMENG_CHANNEL 一致）.
 */
public final class DistributionChannel {

    /**
     * Cached result, kept for the life of the process; volatile so the unlocked check in get sees
     * a value fully written inside the locked block.
     */
    private static volatile String channelName;

    private DistributionChannel() {
    }

    /** 仅允许安全字符 */
    static String sanitizeChannel(String raw) {
        if (raw == null) {
            return null;
        }
        // Trimmed text must start with a letter and have at most 64 characters of letters, digits,
        // '_' or '-'. For example " huawei_01\n" gives "huawei_01", while "1abc" or "Unknown" give
        // null.
        String t = raw.trim();
        if (t.matches("[A-Za-z][A-Za-z0-9_-]{0,63}") && !"unknown".equalsIgnoreCase(t)) {
            return t;
        }
        return null;
    }

    public static String get(Context context) {
        if (channelName != null) {
            return channelName;
        }
        synchronized (DistributionChannel.class) {
            // Second check: another thread may have filled the cache while this one waited for the
            // lock.
            if (channelName != null) {
                return channelName;
            }
            String fromAsset = null;
            try (InputStream in = context.getAssets().open("distribution-channel.txt")) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                int c;
                // Reading stops once 129 bytes are buffered, so an asset longer than 128 bytes is
                // rejected by the next check rather than read whole; exactly 128 bytes is still
                // accepted.
                while (bo.size() <= 128 && (c = in.read()) != -1) {
                    bo.write(c);
                }
                if (bo.size() <= 128) {
                    String line = new String(bo.toByteArray(), StandardCharsets.UTF_8);
                    fromAsset = sanitizeChannel(line);
                }
            } catch (IOException ignored) {
            }

            if (fromAsset != null) {
                channelName = fromAsset;
                return channelName;
            }

            String fromManifest = null;
            try {
                PackageManager pm = context.getPackageManager();
                android.content.pm.ApplicationInfo ai = pm.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai.metaData != null) {
                    fromManifest = sanitizeChannel(ai.metaData.getString("UMENG_CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            channelName = fromManifest != null ? fromManifest : "Official";
            return channelName;
        }
    }
}
