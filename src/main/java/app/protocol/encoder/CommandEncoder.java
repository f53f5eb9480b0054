/*
 * Builds a command frame as a byte array. The frame starts with the command byte with its high bit
 * set, then the next value of the shared Counters.counter, then bytes 1 to 3 of
 * BioUtilsKt.toByteArray. Every command except 58 also gets a trailing execute flag.
 */
package app.protocol.encoder;

import app.api.BioUtilsKt;
import app.prefs.Counters;

import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;

public final class CommandEncoder {
	public static final CommandEncoder INSTANCE = new CommandEncoder();

	/**
	 * For example, command 5 with execute true gives 0x85, the counter byte, bytes 1 to 3 of
	 * toByteArray(1), then 1, six bytes in all. Command 58 uses toByteArray(0) and has no flag
	 * byte, five bytes in all.
	 */
	public final byte[] encodeCommand(int command, boolean execute) {
		byte[] withMarker = ArraysKt.plus(new byte[0], (byte) (command | 128));
		// Pre-increments the counter shared with the other encoders and keeps its low 8 bits, so
		// 256 becomes 0.
		byte counter = (byte) ++Counters.counter;
		byte[] withCounter = ArraysKt.plus(withMarker, counter);
		if (command == 58) {
			byte[] suffix = ArraysKt.sliceArray(BioUtilsKt.toByteArray(0), new IntRange(1, 3));
			return ArraysKt.plus(withCounter, suffix);
		} else {
			byte[] suffix = ArraysKt.sliceArray(BioUtilsKt.toByteArray(1), new IntRange(1, 3));
			return ArraysKt.plus(ArraysKt.plus(withCounter, suffix), (byte) (execute ? 1 : 0));
		}
	}
}
