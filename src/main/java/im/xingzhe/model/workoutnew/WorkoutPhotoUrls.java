/*
 * Collects the pic_url strings from a list of map entries into a list of distinct absolute http or
 * https URLs, keeping first-seen order.
 */
package im.xingzhe.model.workoutnew;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WorkoutPhotoUrls {
    private WorkoutPhotoUrls() {}

    public static List<String> fromPois(List<?> poisPayload) {
        // LinkedHashSet drops repeated URLs while keeping the order they first appear in.
        Set<String> urls = new LinkedHashSet<>();
        if (poisPayload == null) {
            return new ArrayList<>();
        }
        for (Object item : poisPayload) {
            if (!(item instanceof Map<?, ?>)) {
                continue;
            }
            Object value = ((Map<?, ?>) item).get("pic_url");
            if (!(value instanceof String)) {
                continue;
            }
            try {
                String rawUrl = ((String) value).trim();
                URI uri = URI.create(rawUrl);
                if (("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme()))
                        && uri.getHost() != null) {
                    urls.add(rawUrl);
                }
            } catch (IllegalArgumentException ignored) {
                // Keep the remaining valid URLs only.
            }
        }
        return new ArrayList<>(urls);
    }
}
