/*
 * Rounds half up with Math.round: 2.5f gives 3, -2.5f gives -2.
 */
package unnamed;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int roundToInt(float value) {
        return Math.round(value);
    }
}
