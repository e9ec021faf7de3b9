/*
 * Menu-style discovery view contract: exposes a launcher object, takes a grid presenter, builds
 * its view, and refreshes its data.
 */
package im.xingzhe.mvp.view.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dialog.DialogView;
import im.xingzhe.mvp.presetner.workout.DiscoveryGridView;

public interface DiscoveryMenuView extends DialogView {

    Object getLauncher();
    void setPresenter(DiscoveryGridView presenter);
    View getView(LayoutInflater inflater, ViewGroup container);
    void notifyDataSetChanged();
}
