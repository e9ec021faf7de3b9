package im.xingzhe.util.sound;

import android.content.Context;

/**
 * Another name of BeepPlayer: plays a short sound from the raw resources.
 */
public class SoundPlayer extends BeepPlayer {

    public SoundPlayer(Context context, int soundRawId) {
        super(context, soundRawId);
    }
}
