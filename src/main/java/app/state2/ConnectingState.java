/*
 * Action with no fields; code can reuse INSTANCE instead of constructing a new one.
 */
package app.state2;

public final class ConnectingState extends Action {
    public static final ConnectingState INSTANCE = new ConnectingState();

    public ConnectingState() {
        super();
    }
}
