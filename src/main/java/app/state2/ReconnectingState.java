/*
 * Action with no fields; INSTANCE is shared, though the constructor is public.
 */
package app.state2;

public final class ReconnectingState extends Action {
    public static final ReconnectingState INSTANCE = new ReconnectingState();

    public ReconnectingState() {
        super();
    }
}
