/*
 * Downloads a GPX file for a server ID into an external "dorrorix" folder, imports it into the
 * local database, tags the imported Dorrorix with the given uuid and reports through
 * IDorrorixDownloadCallback. The request goes through BiciHttpClient with an OkHttp Callback.
 * onResponse streams the body to disk, calls DorrorixUtil.importFile and then looks the record up
 * again by server ID. Every response ends in exactly one of onSuccess or onFailed plus a
 * broadcast, while a network failure shows an error and calls onFailed only.
 */
package im.xingzhe.manager;

import android.content.Intent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.DorrorixUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DorrorixDownloadManager {

    private static DorrorixDownloadManager instance;

    /**
     * Created lazily; release only drops the reference, so the next call builds a new instance.
     */
    public static DorrorixDownloadManager getInstance() {
        if (instance == null) {
            instance = new DorrorixDownloadManager();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public interface IDorrorixDownloadCallback {
        void onSuccess(Dorrorix dorrorix);
        void onFailed();
    }

    @Deprecated
    public void downloadDorrorix(final long serverId, final String uuid,
                        final IDorrorixDownloadCallback downloadCallback) {
        String parentPath = FileUtils.buildExternalDirectoryPath("dorrorix");

        final File file;
        // Without an external directory it returns before any request, and the callback is never
        // invoked.
        if (parentPath == null) {
            return;
        } else {
            // For example, serverId 42 gives <parent>/42.gpx, and downloading the same ID again
            // overwrites that file.
            file = new File(parentPath + File.separatorChar + serverId + ".gpx");
        }

        BiciHttpClient.downloadDorrorix(new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                App.getContext().showMessage(R.string.network_err);
                downloadCallback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean isSuccess = false;
                Dorrorix dorrorix = null;
                try {
                    InputStream in = response.body().byteStream();
                    response.body().contentLength();
                    OutputStream os = null;
                    // Copies in 1 KB chunks until read returns -1.
                    byte[] buffer = new byte[1024];
                    try {
                        os = new FileOutputStream(file);
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        os.flush();
                    } catch (IOException e) {
                        // A partial file is removed before the error is rethrown to the outer
                        // catch, which reports a download failure.
                        file.delete();
                        throw e;
                    } finally {
                        // The body is closed on both the success path and the error path.
                        response.body().close();
                        if (os != null) {
                            os.close();
                        }
                    }

                    long dorrorixId = DorrorixUtil.importFile(file);
                    // importFile's result is treated as an ID; zero or negative counts as a failed
                    // import.
                    if (dorrorixId <= 0) {
                        App.getContext().showMessage("导入失败。");
                    } else {
                        // The record is read back by server ID rather than by the returned ID
                        // before the uuid is set and saved.
                        dorrorix = Dorrorix.getByServerId(serverId);
                        if (dorrorix != null){
                            dorrorix.setUuid(uuid);
                            dorrorix.save();
                            isSuccess = true;
                            App.getContext().showMessage("导入成功。");
                        } else {
                            App.getContext().showMessage("导入失败。");
                        }

                    }

                } catch (Exception e) {
                    App.getContext().showMessage("下载失败。");
                    e.printStackTrace();
                } finally {
                    // isSuccess becomes true only after the save, so any other path, including
                    // exceptions, ends in onFailed.
                    if (isSuccess) {
                        downloadCallback.onSuccess(dorrorix);
                    } else {
                        downloadCallback.onFailed();
                    }
                    // Sent after every response, whatever its outcome.
                    App.getContext().sendBroadcast(new Intent("im.xingzhe.com.downDorrorix"));
                }
            }
        }, 1, serverId);
    }

}
