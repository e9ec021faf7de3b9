/*
 * Downloads one item by server id into a .gpx file in an external directory, imports it, and on
 * success stores the given uuid on the imported record. If the directory path is unavailable, the
 * method returns without calling the listener. Otherwise a network failure shows a message and
 * calls onFailed, and a response is streamed to the file, imported and looked up by server id,
 * with a message for each outcome. A handled response always ends with one listener call followed
 * by a package-restricted broadcast.
 */
package im.xingzhe.manager;

import android.content.Intent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.DorrorixHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DorrorixDownloader {

    private static DorrorixDownloader instance;

    public static DorrorixDownloader getInstance() {
        if (null == instance) {
            instance = new DorrorixDownloader();
        }
        return instance;
    }

    public static void release() {
        if (null != instance) {
            instance = null;
        }
    }

    public interface DorrorixDownloadListener {
        void onFailed();
        void onSuccess(Dorrorix dorrorix);
    }

    @Deprecated
    public void downloadDorrorix(final long dorrorixServerId,
                              final String uuid,
                              final DorrorixDownloadListener listener) {

        String dir = FileUtils2.buildExternalDirectoryPath("dorrorix");
        if (dir == null) {
            return;
        }
        // For example, server id 123 writes dir/123.gpx, replacing any existing file of that name.
        String path = dir + File.separatorChar + dorrorixServerId + ".gpx";
        final File file = new File(path);

        BiciHttpClient.downloadDorrorix(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                App.getContext().showMessage(R.string.network_err);
                listener.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean success = false;
                Dorrorix dorrorix = null;
                try {
                    InputStream is = response.body().byteStream();
                    response.body().contentLength();
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int r;
                        while ((r = is.read(buf)) != -1) {
                            os.write(buf, 0, r);
                        }
                        os.flush();
                        os.close();
                        // Clearing os marks a complete write, so the finally block neither closes
                        // the stream twice nor deletes the file. After a failed write the partial
                        // file is deleted and the exception reaches the outer catch, giving the
                        // download-failed message and onFailed.
                        os = null;
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException ignored) {
                            }
                            file.delete();
                        }
                        is.close();
                    }

                    // Both checks must pass before the uuid is attached: the import reports more
                    // than zero items, and a Dorrorix with this server id then exists.
                    if (DorrorixHelper.importFile(file) > 0) {
                        dorrorix = Dorrorix.getByServerId(dorrorixServerId);
                        if (dorrorix != null) {
                            dorrorix.setUuid(uuid);
                            dorrorix.save();
                            App.getContext().showMessage("导入成功。");
                            success = true;
                        } else {
                            App.getContext().showMessage("导入失败。");
                        }
                    } else {
                        App.getContext().showMessage("导入失败。");
                    }

                } catch (Exception e) {
                    App.getContext().showMessage("下载失败。");
                    e.printStackTrace();
                } finally {
                    if (success) {
                        listener.onSuccess(dorrorix);
                    } else {
                        listener.onFailed();
                    }
                    // Sent after the listener has been called, whatever the outcome; setPackage
                    // limits delivery to this app.
                    App.getContext().sendBroadcast(
                            new Intent("im.xingzhe.com.downDorrorix")
                                    .setPackage(App.getContext().getPackageName())
                    );
                }
            }
        }, 1, dorrorixServerId);
    }
}
