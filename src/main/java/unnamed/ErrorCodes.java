package unnamed;

import com.amap.api.services.core.AMapException;

import java.lang.reflect.Field;

public final class ErrorCodes {
    private ErrorCodes() {
    }

    /** For example, 1804 with "AMAP_SEARCH_" gives "AMAP_SEARCH_1804". */
    public static String withPrefix(int code, String prefix) {
        return prefix + code;
    }

    /**
     * The AMap SDK's own text for an error code: AMapException pairs each CODE_X constant with
     * the message X. Codes it doesn't name give the fallback.
     */
    public static String amapMessage(int code, String fallback) {
        for (Field field : AMapException.class.getFields()) {
            try {
                if (field.getName().startsWith("CODE_") && field.getInt(null) == code) {
                    return (String) AMapException.class.getField(field.getName().substring(5)).get(null);
                }
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                // A constant without a message pair is skipped.
            }
        }
        return fallback;
    }
}
