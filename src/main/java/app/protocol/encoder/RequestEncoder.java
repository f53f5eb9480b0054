/*
 * Builds a five-byte request frame: the request byte with its high bit set, the next shared
 * counter byte, then bytes 1 to 3 of BioUtilsKt.toByteArray(0). Unlike CommandEncoder, it adds no
 * trailing flag byte.
 */
package app.protocol.encoder;

import app.api.BioUtilsKt;
import app.prefs.Counters;

import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;

public final class RequestEncoder {
	public static final RequestEncoder INSTANCE = new RequestEncoder();

	public final byte[] encodeRequest(int request) {
		byte[] withMarker = ArraysKt.plus(new byte[0], (byte) (request | 128));
		byte counter = (byte) ++Counters.counter;
		byte[] withCounter = ArraysKt.plus(withMarker, counter);
		byte[] suffix = ArraysKt.sliceArray(BioUtilsKt.toByteArray(0), new IntRange(1, 3));
		return ArraysKt.plus(withCounter, suffix);
	}
}
