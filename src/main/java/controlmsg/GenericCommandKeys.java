/*
 * Bundle key for a generic command's number, shared with the audio and video keys.
 */
package controlmsg;

public class GenericCommandKeys {
    public final static String MSG_CONTROLS_EVENTORCMD_GENERICCOMMAND_PARAM_intCOMMANDNUMBER = "int_commandNumber";
}
