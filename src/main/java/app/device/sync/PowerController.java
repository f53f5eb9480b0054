/*
 * Two suspending power calls that complete with Unit: switching low-power mode and shutting down.
 */
package app.device.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PowerController {
	Object setLowPower(boolean enabled, Continuation<? super Unit> continuation);

	Object shutdown(Continuation<? super Unit> continuation);
}
