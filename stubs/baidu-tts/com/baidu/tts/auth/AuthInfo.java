// Stand-in for the Baidu TTS SDK: the answer of the SDK's key check.
package com.baidu.tts.auth;

public class AuthInfo {
    private final TtsError error;

    public AuthInfo(TtsError error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public TtsError getTtsError() {
        return error;
    }

    public static class TtsError {
        private final String message;

        public TtsError(String message) {
            this.message = message;
        }

        public String getDetailMessage() {
            return message;
        }
    }
}
