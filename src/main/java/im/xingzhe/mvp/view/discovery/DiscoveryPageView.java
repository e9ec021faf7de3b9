/*
 * Paged discovery view contract: takes a banner presenter, builds its view, scrolls to or reports
 * the current page, and refreshes.
 */
package im.xingzhe.mvp.view.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dialog.DialogView;
import im.xingzhe.mvp.presetner.workout.BannerView;

public interface DiscoveryPageView extends DialogView {

    void setPresenter(BannerView presenter);
    View getView(LayoutInflater inflater, ViewGroup container);

    boolean scrollTo(int position);
    int getCurrentItem();
    void notifyDataSetChanged();
}
