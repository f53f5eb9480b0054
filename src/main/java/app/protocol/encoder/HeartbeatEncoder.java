package app.protocol.encoder;

import app.api.BioUtilsKt;
import app.prefs.Counters;

import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;

public final class HeartbeatEncoder {
	public static final HeartbeatEncoder INSTANCE = new HeartbeatEncoder();

	/**
	 * 134 is 6|128. The frame is marker, counter, bytes 1..3 of toByteArray(1), then 3, for 6
	 * bytes in all.
	 */
	public final byte[] encodeHeartbeat() {
		byte[] buffer = new byte[0];
		byte[] tmp1 = ArraysKt.plus(buffer, (byte) 134);
		// Shares the same counter as the command and request encoders.
		byte counter = (byte) ++Counters.counter;
		byte[] tmp2 = ArraysKt.plus(tmp1, counter);
		byte[] suffix = ArraysKt.sliceArray(BioUtilsKt.toByteArray(1), new IntRange(1, 3));
		return ArraysKt.plus(ArraysKt.plus(tmp2, suffix), (byte) 3);
	}
}
