/*
 * Groups two nested IUIDelegate contracts that share a notifyDataChanged call.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.mvp.base.IUIDelegate;

public interface IClubViews {
    /**
     * Adds an empty layout plus position-based single removal and ranged insertion.
     */
    interface IClubEventView extends IUIDelegate {
        void showEmptyLayout();
        void notifyDataChanged();
        void notifyItemRemoved(int position);
        void notifyItemRangeInserted(int positionStart, int itemCount);
    }

    interface IClubDataStatisticView extends IUIDelegate {
        void notifyDataChanged();
    }
}
