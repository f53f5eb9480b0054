/*
 * onEvent takes a Continuation, the Java form of a Kotlin suspend function; setEnabled passes a
 * flag.
 */
package app.events;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EventHandler {
    Object onEvent(Event event, Continuation<? super Unit> continuation);

    void setEnabled(boolean enabled);
}
