/*
 * A dialog-capable view that receives a list of LevelDataItem entries.
 */
package app.contract;

import im.xingzhe.model.LevelDataItem;

import java.util.List;

import dialog.DialogView;

public interface LevelDataView extends DialogView {
    void onData(List<LevelDataItem> data);
}
