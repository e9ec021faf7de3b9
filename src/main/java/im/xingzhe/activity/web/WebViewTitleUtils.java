/*
 * Decides whether a web page title is worth showing. getDisplayTitle returns it trimmed, or null
 * if it is blank, shaped like a URL, or the same as any given page URL once trailing slashes are
 * dropped.
 */
package im.xingzhe.activity.web;

import androidx.core.util.PatternsCompat;

public final class WebViewTitleUtils {
    private WebViewTitleUtils() {
    }

    public static String getDisplayTitle(String title, String... pageUrls) {
        if (title == null) {
            return null;
        }

        String normalizedTitle = title.trim();
        // WEB_URL must match the whole title, so text that only contains a link is kept.
        if (normalizedTitle.isEmpty() || looksLikeUrl(normalizedTitle)) {
            return null;
        }

        if (pageUrls != null) {
            for (String pageUrl : pageUrls) {
                if (isSamePageUrl(normalizedTitle, pageUrl)) {
                    return null;
                }
            }
        }

        return normalizedTitle;
    }

    private static boolean isSamePageUrl(String title, String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String normalizedPageUrl = pageUrl.trim();
        return title.equals(normalizedPageUrl)
                || stripTrailingSlash(title).equals(stripTrailingSlash(normalizedPageUrl));
    }

    private static boolean looksLikeUrl(String title) {
        return PatternsCompat.WEB_URL.matcher(title).matches();
    }

    private static String stripTrailingSlash(String value) {
        int end = value.length();
        // Removes every trailing slash, so "a/b//" becomes "a/b" and "///" becomes empty.
        while (end > 0 && value.charAt(end - 1) == '/') {
            end--;
        }
        return value.substring(0, end);
    }
}
