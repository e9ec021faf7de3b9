/*
 * Declares a single callback that hands a LevelDataItem list to its implementer.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.LevelDataItem;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface AreaSelectionView extends IViewInterface {
    void onData(List<LevelDataItem> levelDataItems);
}
