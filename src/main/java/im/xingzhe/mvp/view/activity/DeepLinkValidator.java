/*
 * Decides whether scanned text is a link the app will act on, and whether a detected code lies
 * inside the on-screen scan frame. isValidDeepLink parses the text as a hierarchical URI, rejects
 * two ad-related "type" values, then applies separate host and path rules for the http/https,
 * imcycleapp and cycleapp schemes. The cycleapp rule reads the "type" query value through
 * getQueryParam. Both public checks are pure static functions with no shared mutable state.
 */
package im.xingzhe.mvp.view.activity;

import androidx.annotation.Nullable;

import im.xingzhe.activity.deeplink.DeepLinkManager;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class DeepLinkValidator {

    /**
     * Paths accepted for the x.cycleapp.example host, compared exactly against the decoded URI
     * path, so a trailing slash or a different case fails.
     */
    private static final Set<String> ALLOWED_PATHS = new HashSet<>(Arrays.asList(
            "/1key/d",
            "/route/gpx/import",
            "/workouts/detail",
            "/workouts/indoor",
            "/workouts/rear",
            "/segments/detail",
            "/routes/detail",
            "/users/profile",
            "/web/fromlaunch",
            "/login/confirm"
    ));

    private static final Set<String> ALLOWED_ROUTE_TYPES = new HashSet<>(Arrays.asList(
            "discover",
            "myactivity",
            "activity",
            "topic",
            "mytopic",
            "mycomment",
            "ranking",
            "challenge",
            "packet",
            "mypacket",
            "packetdetail",
            "mylushu",
            "lushulist",
            "dorrorix",
            "segment",
            "mysegment",
            "segmentdetail"
    ));

    private DeepLinkValidator() {
    }

    static boolean isValidDeepLink(@Nullable String rawValue) {
        if (rawValue == null || rawValue.isEmpty()) {
            return false;
        }

        try {
            URI uri = new URI(rawValue);
            String host = uri.getHost();
            // Opaque URIs such as "mailto:a@b" and hierarchical ones without a server part have no
            // usable host and fail here.
            if (uri.isOpaque() || host == null) {
                return false;
            }

            String type = getQueryParam(uri, "type");
            // These two types are rejected before any scheme rule, so they fail even on an
            // otherwise accepted host.
            if ("banner_push".equals(type) || "popview_ad".equals(type)) {
                return false;
            }

            String scheme = uri.getScheme();
            // Scheme and host comparisons are exact and case-sensitive. Any web host other than
            // x.cycleapp.example passes with any path, while that host needs a listed path.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return !"x.cycleapp.example".equals(host) || ALLOWED_PATHS.contains(uri.getPath());
            }
            // The response host passes with any path; the app and x hosts pass if the path is
            // listed or DeepLinkManager can resolve it with no query parameters.
            if ("imcycleapp".equals(scheme)) {
                return "response.cycleapp.example".equals(host) || (
                        ("app.cycleapp.example".equals(host) || "x.cycleapp.example".equals(host))
                                && (ALLOWED_PATHS.contains(uri.getPath())
                                || DeepLinkManager.Companion.resolveXingzheAppLink(uri.getPath(), Collections.emptyMap()) != null)
                );
            }
            return "cycleapp".equals(scheme) && "cycleapp.example".equals(host)
                    && ALLOWED_ROUTE_TYPES.contains(type);
        } catch (URISyntaxException | UnsupportedEncodingException e) {
            return false;
        }
    }

    // Checks that the bounds lie inside the square scan frame centred in the overlay.
    static boolean isInsideScanFrame(
            int width,
            int height,
            float density,
            float left,
            float top,
            float right,
            float bottom) {
        // Empty overlays and empty or inverted boxes are rejected before any frame maths.
        if (width <= 0 || height <= 0 || right <= left || bottom <= top) {
            return false;
        }

        // frameSize is the half-side of the frame; width / 2 is integer division. Example:
        // 1080x1920 at density 3 gives min(540, 960) * 0.75 - 12 = 393, so the frame spans x
        // 147..933 and y 567..1353.
        float frameSize = Math.min(width / 2, height / 2) * 0.75f - (4f * density);
        // A very small overlay or a large density can make the inset exceed the frame, leaving no
        // area to accept.
        if (frameSize <= 0f) {
            return false;
        }

        float halfWidth = width / 2;
        float halfHeight = height / 2;
        float frameLeft = halfWidth - frameSize;
        float frameRight = halfWidth + frameSize;
        float frameTop = halfHeight - frameSize;
        float frameBottom = halfHeight + frameSize;
        return left >= frameLeft && top >= frameTop
                && right <= frameRight && bottom <= frameBottom;
    }

    @Nullable
    private static String getQueryParam(URI uri, String name)
            throws UnsupportedEncodingException {
        String rawQuery = uri.getRawQuery();
        if (rawQuery == null) {
            return null;
        }

        // Only the first matching key counts. Keys are compared still percent-encoded, and only
        // the value is decoded.
        String[] parts = rawQuery.split("&");
        for (String part : parts) {
            String[] keyValue = part.split("=", 2);
            if (name.equals(keyValue[0])) {
                // A key with no "=" such as "?type" yields an empty string rather than null.
                return keyValue.length == 2
                        ? URLDecoder.decode(keyValue[1], "UTF-8")
                        : "";
            }
        }
        return null;
    }
}
