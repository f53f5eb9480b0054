/*
 * Action with no fields; INSTANCE is shared, though the constructor is public.
 */
package app.state2;

public final class CancelledState extends Action {
    public static final CancelledState INSTANCE = new CancelledState();

    public CancelledState() {
        super();
    }
}
