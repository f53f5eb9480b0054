/*
 * Action with no fields, offered as the shared INSTANCE; the constructor is public.
 */
package app.state2;

public final class ConnectedState extends Action {
    public static final ConnectedState INSTANCE = new ConnectedState();

    public ConnectedState() {
        super();
    }
}
