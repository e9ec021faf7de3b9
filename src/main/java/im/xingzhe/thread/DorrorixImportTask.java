/*
 * Imports a list of files in order with DorrorixUtil.importFile and shows a message for each file.
 * The callback then gets only the outcome of the last file.
 */
package im.xingzhe.thread;

import im.xingzhe.App;
import im.xingzhe.util.DorrorixUtil;

import java.io.File;
import java.util.List;

public class DorrorixImportTask extends BaseTaskWithCallBack<Object> {

    List<File> fileList;

    public DorrorixImportTask(List<File> fileList) {
        this.fileList = fileList;
    }

    @Override
    public void run() {
        // Overwritten on every pass, so [ok, fail] reports false and [fail, ok] reports true; an
        // empty list reports false and shows no message.
        boolean succ = false;
        long fileId;
        for (int i = 0; i < fileList.size(); i++) {
            // An id above 0 counts as a successful import.
            fileId = DorrorixUtil.importFile(fileList.get(i));
            if (fileId > 0) {
                if (i >= fileList.size() - 1) {
                    App.getContext().showMessage("路书导入完成");
                    succ = true;
                } else {
                    App.getContext().showMessage("成功导入一条路书");
                    succ = true;
                }
            } else {
                App.getContext().showMessage("路书导入失败");
                succ = false;
            }
        }
        onGetResultListener.getResult(succ, null);
    }
}
