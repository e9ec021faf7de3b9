/*
 * Holds whether video playback and recording are supported, and moves both flags between this
 * object and a Bundle using the VideoMessageKeys names. A Bundle filled by writeToBundle reads
 * back the same flags through readFromBundle.
 */
package controlmsg;

import android.os.Bundle;

public class VideoStatus {
    public boolean playbackSupported;
    public boolean recorderSupported;

    public VideoStatus() {
        this.playbackSupported = false;
        this.recorderSupported = false;
    }

    /**
     * Missing keys read as false, which matches the constructor's defaults.
     */
    public static VideoStatus readFromBundle(Bundle msgDataObj) {
        VideoStatus s = new VideoStatus();
        s.playbackSupported = msgDataObj.getBoolean(VideoMessageKeys.MSG_CONTROLS_EVENTORCMD_VIDEOSTATUS_PARAM_boolVIDEOPLAYBACKSUPPORTED);
        s.recorderSupported = msgDataObj.getBoolean(VideoMessageKeys.MSG_CONTROLS_EVENTORCMD_VIDEOSTATUS_PARAM_boolVIDEORECORDERSUPPORTED);
        return s;
    }

    /**
     * Writes only the two support flags and leaves other keys untouched.
     */
    public void writeToBundle(Bundle resultsMsg_Data) {
        resultsMsg_Data.putBoolean(VideoMessageKeys.MSG_CONTROLS_EVENTORCMD_VIDEOSTATUS_PARAM_boolVIDEOPLAYBACKSUPPORTED, this.playbackSupported);
        resultsMsg_Data.putBoolean(VideoMessageKeys.MSG_CONTROLS_EVENTORCMD_VIDEOSTATUS_PARAM_boolVIDEORECORDERSUPPORTED, this.recorderSupported);
    }
}
