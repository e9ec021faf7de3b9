/*
 * Supplies Strava's display details: app string resources for the name, description and sharing
 * terms, its icon, its brand color and its web address.
 */
package im.xingzhe.activity.sns;

import android.graphics.Color;

import im.xingzhe.R;

import org.jetbrains.annotations.NotNull;

public final class SNSPlatformStravaInformation implements SNSInformation {

    @Override
    public int getPlatformName() {
        return R.string.st_strava;
    }

    @Override
    public int getPlatformDescription() {
        return R.string.st_strava_sns_desc;
    }

    @Override
    public int getUserTerms() {
        return R.string.st_sns_share_terms;
    }

    @Override
    public int getPlatformIcon() {
        return R.drawable.ic_strava;
    }

    @Override
    public int getPlatformColor() {
        // Parsed on every call; a six-digit hex string yields an opaque ARGB color whose alpha is
        // 0xFF.
        return Color.parseColor("#FF6500");
    }

    @NotNull
    @Override
    public String getPlatformUrl() {
        return "https://www.strava.com/";
    }

}
