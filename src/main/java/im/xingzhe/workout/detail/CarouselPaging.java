/*
 * Maps between logical screens and pager pages, with one extra page at each end when there are two
 * or more screens, so page 0 stands for the last screen and page n+1 for the first. With zero or
 * one screen there is no padding, and every index maps to 0.
 */
package im.xingzhe.workout.detail;

public final class CarouselPaging {
    private CarouselPaging() { }

    public static int pageCount(int screenCount) {
        return screenCount > 1 ? screenCount + 2 : Math.max(0, screenCount);
    }

    /**
     * With 3 screens, page 0 gives 2, page 4 gives 0 and page 2 gives 1.
     */
    public static int logical(int page, int screenCount) {
        if (screenCount <= 1) return 0;
        if (page <= 0) return screenCount - 1;
        if (page >= screenCount + 1) return 0;
        return page - 1;
    }

    public static int page(int logical, int screenCount) {
        return screenCount > 1 ? Math.max(0, Math.min(logical, screenCount - 1)) + 1 : 0;
    }

    public static boolean canAdvance(int screenCount, boolean attached, boolean dragging,
                                     boolean viewerVisible, int panelTargetTop) {
        return screenCount > 1 && attached && !dragging && !viewerVisible &&
            panelTargetTop > 200;
    }

    public static boolean canAdvance(int screenCount, boolean attached, boolean dragging,
                                     boolean viewerVisible, int panelTargetTop,
                                     boolean transitionPending) {
        return !transitionPending &&
            canAdvance(screenCount, attached, dragging, viewerVisible, panelTargetTop);
    }
}
