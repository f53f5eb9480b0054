/*
 * Builds a fixed heartbeat frame: byte 134 (0x86), the next shared counter value truncated to a
 * byte, bytes 1 to 3 of BioUtilsKt.toByteArray(1), and a trailing 3, six bytes in all.
 */
package app.protocol.encoder;

import app.api.BioUtilsKt;
import app.prefs.Counters;

import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;

public final class HeartbeatEncoder {
	public static final HeartbeatEncoder INSTANCE = new HeartbeatEncoder();

	public final byte[] encodeHeartbeat() {
		byte[] withMarker = ArraysKt.plus(new byte[0], (byte) 134);
		byte counter = (byte) ++Counters.counter;
		byte[] withCounter = ArraysKt.plus(withMarker, counter);
		byte[] suffix = ArraysKt.sliceArray(BioUtilsKt.toByteArray(1), new IntRange(1, 3));
		return ArraysKt.plus(ArraysKt.plus(withCounter, suffix), (byte) 3);
	}
}
