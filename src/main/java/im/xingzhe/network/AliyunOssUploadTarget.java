/*
 * Maps the first path segment of a legacy save key to an upload target alias, after turning
 * backslashes into slashes and stripping leading slashes. Segments not listed give null.
 */
package im.xingzhe.network;

/**
 * 将旧的 saveKey 路径首段映射为上传目标别名。
 */
public final class AliyunOssUploadTarget {
    public static final String BIZ = "xingzhe-cdn";

    private AliyunOssUploadTarget() {
    }

    public static String fromLegacySaveKey(String saveKey) {
        // Example: "\\photo\\a.jpg" normalizes to "photo/a.jpg", whose first segment "photo" maps
        // to "user". A null, empty or slash-only key leaves an empty segment and returns null.
        String normalized = normalizeLegacySaveKey(saveKey);
        String first = firstPathSegment(normalized);
        if (first.length() == 0) {
            return null;
        }

        // Matching is case-sensitive. Several segments share an alias: for example, topic_comment
        // and bike both give "comment", and club gives "team".
        switch (first) {
            case "user":
            case "team":
            case "report":
            case "match":
            case "material":
            case "news":
            case "medal":
            case "ad":
            case "dorrorixComment":
                return first;
            case "topic":
            case "channel_id":
                return "topic";
            case "comment":
                return "comment";
            case "photo":
                return "user";
            case "event":
                return "activity";
            case "topic_comment":
            case "bike":
                return "comment";
            case "poi_images":
                return "poi";
            case "poi":
                return "poi";
            case "club":
                return "team";
            default:
                if (isNumeric(first)) {
                    return "user";
                }
                return null;
        }
    }

    private static String firstPathSegment(String value) {
        int slash = value.indexOf('/');
        return slash >= 0 ? value.substring(0, slash) : value;
    }

    /**
     * An empty string is not numeric; a segment of digits only, such as "12345", maps to "user"
     * above.
     */
    private static boolean isNumeric(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return value.length() > 0;
    }

    public static String normalizeLegacySaveKey(String saveKey) {
        if (saveKey == null) {
            return "";
        }
        String normalized = saveKey.replace('\\', '/');
        while (normalized.startsWith("/")) {
            normalized = normalized.substring(1);
        }
        return normalized;
    }
}
