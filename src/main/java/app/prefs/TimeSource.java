/*
 * Supplies a start time and an end time, both as longs.
 */
package app.prefs;

public interface TimeSource {
    long getStartTime();
    long getEndTime();
}
