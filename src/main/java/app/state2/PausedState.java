/*
 * Action with no fields; code can reuse INSTANCE instead of constructing a new one.
 */
package app.state2;

public final class PausedState extends Action {
    public static final PausedState INSTANCE = new PausedState();

    public PausedState() {
        super();
    }
}
