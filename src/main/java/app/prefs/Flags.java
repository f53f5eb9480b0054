/*
 * Holds a process-wide short packet number; as a short it wraps from 32767 to -32768.
 */
package app.prefs;

public final class Flags {
        public static short packetNumber = 0;      // 2 Bytes
        public static final Flags INSTANCE = new Flags();
}
