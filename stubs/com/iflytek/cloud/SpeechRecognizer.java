// Stand-in for the speech recognizer of iFlytek's transcription service, which no registry here
// serves and which can't be reached: it starts and stops listening, but hears and transcribes
// nothing, so stopping reports an empty final result.
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechRecognizer {
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public void startListening(RecognizerListener listener) {
        this.listener = listener;
    }

    public void stopListening() {
        RecognizerListener stopped = listener;
        listener = null;
        if (stopped != null) {
            stopped.onResult(new RecognizerResult(""), true);
        }
    }
}
