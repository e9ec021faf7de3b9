/*
 * Holds one private string constant, "param1", named as the platform argument key.
 */
package im.xingzhe.activity.sns.status;

import org.jetbrains.annotations.NotNull;

public final class SnsPlatformFragmentKt {
    @NotNull
    private static final String ARG_PARAM_SNS_PLATFORM = "param1";
}
