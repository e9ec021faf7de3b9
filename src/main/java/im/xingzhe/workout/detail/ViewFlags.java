/*
 * Holds mutable view-state flags plus a visibility code, and a hide flag fixed at construction.
 * The getters and setters only read and write their own field, and no setter touches hide.
 */
package im.xingzhe.workout.detail;

final class ViewFlags {
    private boolean sharing, enabled, focusable, clickable;
    private int visibility;
    private final boolean hide;

    /**
     * enabled starts true; sharing, focusable and clickable start false, and visibility starts at
     * 0.
     */
    public ViewFlags(boolean hide) {
        this.hide = hide;
        enabled = true;
    }

    public final boolean getClickable() { return clickable; }
    public final boolean getEnabled() { return enabled; }
    public final boolean getFocusable() { return focusable; }
    public final boolean getHide() { return hide; }
    public final boolean getSharing() { return sharing; }
    public final int getVisibility() { return visibility; }
    public final void setClickable(boolean clickable) { this.clickable = clickable; }
    public final void setEnabled(boolean enabled) { this.enabled = enabled; }
    public final void setFocusable(boolean focusable) { this.focusable = focusable; }
    public final void setSharing(boolean sharing) { this.sharing = sharing; }
    public final void setVisibility(int visibility) { this.visibility = visibility; }
}
