// Stand-in for iFlytek's speech recognizer: see SpeechRecognizer.
package com.iflytek.cloud;

public final class RecognizerResult {
    private final String text;

    public RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
