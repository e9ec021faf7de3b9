/*
 * Describes how one social platform is shown to the user: string resources for its name,
 * description and terms, an icon drawable, a color and a web address.
 */
package im.xingzhe.activity.sns;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import org.jetbrains.annotations.NotNull;

public interface SNSInformation {

    @StringRes
    int getPlatformName();

    @StringRes
    int getPlatformDescription();

    @StringRes
    int getUserTerms();

    @DrawableRes
    int getPlatformIcon();

    @ColorInt
    int getPlatformColor();

    @NotNull
    String getPlatformUrl();

}
