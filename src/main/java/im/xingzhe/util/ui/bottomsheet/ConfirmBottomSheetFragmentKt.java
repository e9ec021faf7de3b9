/*
 * Defines the argument key constant "choiceBean" as a public static string.
 */
package im.xingzhe.util.ui.bottomsheet;

import org.jetbrains.annotations.NotNull;

public final class ConfirmBottomSheetFragmentKt {
    @NotNull
    public static final String ARG_PARAM_CHOICE_BEAN = "choiceBean";
}
