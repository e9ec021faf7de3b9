/*
 * String keys for the entries of video command and video status message Bundles, plus one integer
 * mode constant. VideoStatus uses the playback and recorder support keys.
 */
package controlmsg;

public class VideoMessageKeys {
    public final static int MSG_REQACC_PARAM_MODE_iVIDEOCONTROLS = 301;

    /**
     * The command keys hold the same strings as the audio command keys, so both kinds of command
     * Bundle store the number and data under the same names.
     */
    public final static String MSG_CONTROLS_EVENTORCMD_VIDEOCOMMAND_PARAM_intCOMMANDDATA = "int_commandData";
    public final static String MSG_CONTROLS_EVENTORCMD_VIDEOCOMMAND_PARAM_intCOMMANDNUMBER = "int_commandNumber";

    public final static String MSG_CONTROLS_EVENTORCMD_VIDEOSTATUS_PARAM_intVIDEOSTATE = "int_videoState";
    public final static String MSG_CONTROLS_EVENTORCMD_VIDEOSTATUS_PARAM_intVOLUME = "int_volume";
    public final static String MSG_CONTROLS_EVENTORCMD_VIDEOSTATUS_PARAM_boolMUTED = "bool_muted";
    public final static String MSG_CONTROLS_EVENTORCMD_VIDEOSTATUS_PARAM_intTIMEREMAINING = "int_timeRemaining";
    public final static String MSG_CONTROLS_EVENTORCMD_VIDEOSTATUS_PARAM_intTIMEPROGRESSED = "int_timeProgressed";
    /**
     * These two keys are the only ones VideoStatus reads and writes.
     */
    public final static String MSG_CONTROLS_EVENTORCMD_VIDEOSTATUS_PARAM_boolVIDEOPLAYBACKSUPPORTED = "boolVideoPlaybackSupported";
    public final static String MSG_CONTROLS_EVENTORCMD_VIDEOSTATUS_PARAM_boolVIDEORECORDERSUPPORTED = "boolVideoRecorderSupported";
}
