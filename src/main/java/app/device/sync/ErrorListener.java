/*
 * Receives sync errors and progress. reportError, which takes a fatal flag, and recover are
 * suspending calls, while clearErrors and updateProgress are plain calls; progress arrives as a
 * current and a total count.
 */
package app.device.sync;

import com.dalrenia.sdk.exceptions.BISError;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ErrorListener {
	void clearErrors();

	Object recover(Continuation<? super Unit> continuation);

	Object reportError(BISError error, boolean fatal, Continuation<? super Unit> continuation);

	void updateProgress(long current, long total);
}
