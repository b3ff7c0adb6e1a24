package unnamed;

import java.io.IOException;

import org.json.JSONException;

/** Answers the method calls of one bridge channel. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result) throws IOException, JSONException;
}
