package im.xingzhe.mvp.view.fragment;

import android.content.Context;
import android.view.KeyEvent;

/**
 * A fragment shown as a tab of the main screen (or of a screen like it). It reports its count of
 * new messages to the host activity, which draws the badge on its tab.
 */
public class BaseTabFragment extends BaseViewFragment {

    /**
     * Which badge the host draws: set by each subclass (for example 1 discovery, 2 route books,
     * 6 club).
     */
    protected int tabIndex;

    /**
     * The host activity when it shows badges; null otherwise and while detached.
     */
    protected BadgeHost mListener;

    public BaseTabFragment() {
    }

    public BaseTabFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BadgeHost) {
            mListener = (BadgeHost) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * A key press handed on to the tab; true when the tab used it. A plain tab uses none.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Shows count on this fragment's tab as a number; a count of zero or less clears it.
     */
    protected void onNewMessageRefresh(int count) {
        if (mListener != null) {
            mListener.onFragmentNewMessageRefresh(tabIndex, count, false);
        }
    }

    /**
     * An activity that draws the tabs' badges.
     */
    public interface BadgeHost {

        /**
         * @param index      the tab's badge index
         * @param count      the number of new messages; zero or less clears the badge
         * @param hasUnknown true draws a plain dot instead of the number
         */
        void onFragmentNewMessageRefresh(int index, int count, boolean hasUnknown);
    }

    /**
     * The older name of BadgeHost.
     */
    public interface OnFragmentInteractionListener extends BadgeHost {
    }
}
