package unnamed;

import org.json.JSONObject;

/** One method call from the UI side: the method's name and its arguments as a JSON object. */
public final class MethodCall {
    public final String method;
    public final JSONObject arguments;

    public MethodCall(String method, JSONObject arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when it is missing or JSON null. */
    public Object argument(String key) {
        Object value = arguments == null ? null : arguments.opt(key);
        return value == JSONObject.NULL ? null : value;
    }
}
