/*
 * Keeps audio playing by looping the silent raw resource in a MediaPlayer that holds a partial
 * wake lock. start, stop and release synchronize on the instance. stop and release both free the
 * player and clear the field, so the next start builds a new one.
 */
package im.xingzhe.common.daemon;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import im.xingzhe.R;

import java.io.IOException;

/**
 * 播放一段空白的无声音频，保证app 不会进入后台挂起状态
 */
public class BackgroundMusicProcessAliveStrategy implements ProcessAliveStrategy {
    private MediaPlayer player;

    @Override
    public void start(Context context) {
        startInternal(context);
    }

    private synchronized void startInternal(Context context) {
        if (player == null) {
            player = new MediaPlayer();
        }
        // Any IOException while loading or preparing frees the player, which leaves the field
        // null, the same as after stop.
        try {
            AssetFileDescriptor afd = context.getApplicationContext().getResources().openRawResourceFd(R.raw.silent);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setWakeMode(context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Looping keeps playback going for as long as the player lives.
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (IOException e) {
            release();
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void stop() {
        release();
    }

    @Override
    public synchronized void release() {
        if (player != null) {
            player.release();
        }
        player = null;
    }
}
