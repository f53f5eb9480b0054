/*
 * Holds one process-wide mutable int counter in a static field, with a shared INSTANCE.
 */
package app.prefs;

public final class Counters {
        public static int counter = 0;  // 4 Bytes
        public static final Counters INSTANCE = new Counters();
}
