/*
 * Action with no fields; INSTANCE is shared, though the constructor is public.
 */
package app.state2;

public final class FinishedState extends Action {
    public static final FinishedState INSTANCE = new FinishedState();

    public FinishedState() {
        super();
    }
}
