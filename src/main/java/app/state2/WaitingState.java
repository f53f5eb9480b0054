/*
 * Action with no fields, offered as the shared INSTANCE; the constructor is public.
 */
package app.state2;

public final class WaitingState extends Action {
    public static final WaitingState INSTANCE = new WaitingState();

    public WaitingState() {
        super();
    }
}
