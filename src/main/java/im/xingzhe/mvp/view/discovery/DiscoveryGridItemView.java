/*
 * Contract for a presenter-driven grid item view that inflates its widget inside a given
 * container, exposes a launcher object and redraws when its data changes.
 */
package im.xingzhe.mvp.view.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.xingzhe.mvp.base.IViewInterface;
import im.xingzhe.mvp.presetner.i.DiscoveryGridItemPresenter;

public interface DiscoveryGridItemView extends IViewInterface {

    void setPresenter(DiscoveryGridItemPresenter presenter);

    Object getLauncher();

    View getView(LayoutInflater inflater, ViewGroup container);

    void notifyDataSetChanged();
}
