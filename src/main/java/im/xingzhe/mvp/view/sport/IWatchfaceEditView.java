/*
 * The view contract for the watchface editor: the presenter is supplied through `setPresenter`,
 * pushes watchface lists and live display points, selects faces and data fields, and can ask for
 * an unlock dialog listing locked faces.
 */
package im.xingzhe.mvp.view.sport;

import android.view.View;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.base.IViewInterface;
import im.xingzhe.mvp.presetner.i.IWatchfaceEditPresenter;
import im.xingzhe.mvp.view.watchface.IWatchFace;

import java.util.List;

public interface IWatchfaceEditView extends IViewInterface {

    void onWatchfaceList(List<IWatchFace> watchfaces);

    void setPresenter(IWatchfaceEditPresenter presenter);

    void notifyDataSetChanged();

    /**
     * Identifies a field by watchface index, row and sport item, and passes the view that was
     * picked.
     */
    void selectDataField(int index, int row, ISportItem sportItem, View view);

    void onRefresh(DisplayPoint displayPoint);

    void selectWatchface(int index, IWatchFace watchface);

    boolean onBackPressed();

    /**
     * The flag tells the dialog whether the current list is already unlocked.
     */
    void showUnlockDialog(List<IWatchFace> lockedList, boolean currentListIsUnlocked);
}
