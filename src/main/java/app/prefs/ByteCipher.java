package app.prefs;

/**
 * The key is a plain int, passed alongside the data on every call.
 */
public interface ByteCipher {
    byte[] encrypt(byte[] data, int key);

    byte[] decrypt(byte[] data, int key);
}
