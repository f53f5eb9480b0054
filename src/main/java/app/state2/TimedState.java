/*
 * Action carrying a duration and a timer flag, so each use constructs its own instance rather than
 * sharing one.
 */
package app.state2;

public final class TimedState extends Action {
    public final long duration;
    public final boolean timer;

    public TimedState(long duration, boolean timer) {
        super();
        this.duration = duration;
        this.timer = timer;
    }
}
