/*
 * Records raw video frames into an MP4 named with a timestamp under the system camera directory,
 * through a MediaEncoder set to 30 fps. startRecord must run first, because addFrame and
 * stopRecord both use the encoder it creates; stopRecord then has the gallery index the file.
 */
package im.xingzhe.record.media;

import im.xingzhe.App;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoRecordManager {

    private MediaEncoder mVideoRecorder;
    private int videoWidth;
    private int videoHeight;
    private String mOutputFile;

    /**
     * Second-resolution timestamp, so two starts within the same second build the same output
     * path.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public void startRecord(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        mOutputFile = String.format(FileUtils.buildSystemCameraDirectoryPath("xingzhe_video") + "/xingzhe_%s.mp4", dateFormat.format(new Date()));
        mVideoRecorder = new MediaEncoder();
        mVideoRecorder.setVideoSize(videoWidth, videoHeight);
        mVideoRecorder.setVideoFrameRate(30);
        mVideoRecorder.setOuputFile(mOutputFile);
        // The encoder is configured fully before prepare, and prepared before start.
        mVideoRecorder.prepare();
        mVideoRecorder.start();
        App.getContext().showMessage("开始录制");
    }

    public void stopRecord() {
        mVideoRecorder.stop();
        // Refreshing after stop lets the gallery index the finished file.
        CommonUtil.refreshGallery(App.getContext(), mOutputFile, null);
        App.getContext().showMessage(String.format("结束录制，视频已保存至 \"%s\"", mOutputFile));

    }

    /**
     * Each frame goes straight to the current encoder.
     */
    public void addFrame(byte[] data) {
        mVideoRecorder.addVideoFrame(data);
    }
}
