package im.xingzhe.databinding.sprint;

/**
 * Single callback fired when the user taps upload to device.
 */
public interface SprintUploadListener {

    /**
     * 点击上传到码表
     */
    void uploadToSprint();
}
