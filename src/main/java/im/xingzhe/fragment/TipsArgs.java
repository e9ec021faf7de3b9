/*
 * Holds the argument key string "tipsBean" as a public constant.
 */
package im.xingzhe.fragment;

public final class TipsArgs {

    @org.jetbrains.annotations.NotNull
    public static final String ARG_PARAM_TIPS_BEAN = "tipsBean";
}
