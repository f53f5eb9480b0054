/*
 * Holds one static 32-byte array named key; INSTANCE adds no state of its own.
 */
package app.protocol.keys;

public final class Keys {
	public static final Keys INSTANCE = new Keys();

	// 32-byte key (placeholder)
	public static final byte[] key = new byte[32];
}
