// Stand-in for iFlytek's speech recognizer: see SpeechRecognizer.
package com.iflytek.cloud;

/** Hears the transcripts of one listening session; the last one has isLast set. */
public interface RecognizerListener {
    void onResult(RecognizerResult result, boolean isLast);
}
