/*
 * Groups two nested view contracts for adapter-backed screens, both built on LoadingToastView.
 */
package app.contract;

import dialog.LoadingToastView;

public interface AdapterCallbacks {

    /**
     * Adds removal of one position and insertion of a range beside the whole-list refresh.
     */
    interface ListAdapterView extends LoadingToastView {

        void showEmptyLayout();

        void notifyItemRemoved(int position);

        void notifyItemRangeInserted(int positionStart, int itemCount);

        void notifyDataChanged();
    }

    interface SimpleAdapterView extends LoadingToastView {

        void notifyDataChanged();
    }
}
