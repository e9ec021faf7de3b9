/*
 * Callback reporting a selected climb with its position and a highlight flag.
 */
package im.xingzhe.view.line;

import im.xingzhe.lordevio.bean.preview.ClimbX;

public interface OnSlopeSelectedListener {

    void onSlopeSelected(int position, ClimbX climb, boolean highlight);

}
