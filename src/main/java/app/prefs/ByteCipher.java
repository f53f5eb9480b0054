package app.prefs;

/**
 * The flags are a plain int, passed alongside the data on every call.
 */
public interface ByteCipher {
    byte[] decode(byte[] data, int flags);

    byte[] encode(byte[] data, int flags);
}
