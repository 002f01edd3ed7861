package positioning;

/**
 * Shared counters.
 */

public class Counters {

    public static int count = 0;
}
