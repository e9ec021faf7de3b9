/*
 * Holds a 500 ms animation duration and two integer object codes.
 */
package im.xingzhe.util.ui;

public final class TopSnackBarKt {

    public static final long ANIMATE_DURATION = 500L;

    public static final int OBJ_ANIMATE = 1;

    public static final int OBJ_VISIBILITY_GONE = 2;
}
