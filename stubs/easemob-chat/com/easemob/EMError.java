// Stand-in for the Easemob chat SDK: the error codes of chat calls.
package com.easemob;

public class EMError {
    public static final int NO_ERROR = 0;
    public static final int UNABLE_CONNECT_TO_SERVER = -1003;
}
