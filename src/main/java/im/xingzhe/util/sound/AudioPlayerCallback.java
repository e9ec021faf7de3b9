package im.xingzhe.util.sound;

/**
 * 音频播放回调接口.
 */
public interface AudioPlayerCallback
{
    /**
     * Called when playback begins; playOver is the matching end notice.
     */
    void playStart();//播放开始
    void playOver(); //播放结束
}
