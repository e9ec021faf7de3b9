package im.xingzhe.util.ui.bottomsheet;

import annotations2.NotNull2;

/**
 * Holds the argument key under which the choice bean is passed.
 */
public final class ConfirmBottomSheetFragmentKt {
    @NotNull2
    public static final String ARG_PARAM_CHOICE_BEAN = "choiceBean";
}
