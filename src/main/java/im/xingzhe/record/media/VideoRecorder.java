/*
 * Wraps MediaEncoder for one recording at a time: startRecord picks a timestamped MP4 path and
 * starts the encoder at 30 fps, addFrame forwards raw frames, and stopRecord finishes the file and
 * hands it on.
 */
package im.xingzhe.record.media;

import android.net.Uri;
import android.os.Build;

import im.xingzhe.App;
import im.xingzhe.activity.ExportDocumentActivity;
import im.xingzhe.util.FileUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoRecorder {

    private int width;

    private int height;

    private MediaEncoder encoder;

    private String outputPath;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public void addFrame(byte[] data){
        encoder.addVideoFrame(data);
    }

    public void startRecord(int width, int height) {
        this.width = width;
        this.height = height;
        // The name embeds the start time as 14 digits (yyyyMMddHHmmss), so recordings started in
        // different seconds get distinct files.
        outputPath = String.format(
                FileUtils2.buildSystemCameraDirectoryPath("xingzhe_video") + "/xingzhe_%s.mp4",
                dateFormat.format(new Date()));

        encoder = new MediaEncoder();
        encoder.setVideoSize(this.width, this.height);
        encoder.setVideoFrameRate(30);
        encoder.setOuputFile(outputPath);
        encoder.prepare();
        encoder.start();

        App.getContext().showMessage("开始录制");
    }

    public void stopRecord(){
        encoder.stop();

        // On Android 10 and later the file is registered through fileScanVideo and the message
        // depends on whether a Uri came back; older versions open the export screen for the MP4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = FileUtils2.fileScanVideo(App.getContext(), outputPath, width, height, 0);
            App.getContext().showMessage(uri == null ? "视频保存失败，请重试" : "视频已保存到相册");
        } else {
            File outputPath = new File(this.outputPath);
            ExportDocumentActivity.launch(App.getContext(),
                    outputPath,
                    "video/mp4",
                    outputPath.getName(),
                    false
                    );
        }

    }

}
