/*
 * Callbacks for a speech engine becoming ready, starting to speak given text, and stopping.
 */
package im.xingzhe.lib.tts.dispatcher;

public interface OnTtsStateListener {

    void onTtsReady();

    void onTtsStart(String content);

    void onTtsStop();
}
