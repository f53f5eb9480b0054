/*
 * Action with no fields, exposed as a single shared INSTANCE constant.
 */
package app.state2;

public final class PendingState extends Action {
    public static final PendingState INSTANCE = new PendingState();

    public PendingState() {
        super();
    }
}
