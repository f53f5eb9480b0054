/*
 * Action with no fields, exposed as a single shared INSTANCE constant.
 */
package app.state2;

public final class StoppedState extends Action {
    public static final StoppedState INSTANCE = new StoppedState();

    public StoppedState() {
        super();
    }
}
