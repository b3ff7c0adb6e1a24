/*
 * Builds an insertion-ordered set from varargs; a duplicate keeps its first position.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SetUtils {
    private SetUtils() {
    }

    @SafeVarargs
    public static <T> Set<T> setOf(T... elements) {
        return new LinkedHashSet<>(ListUtils.listOf(elements));
    }
}
