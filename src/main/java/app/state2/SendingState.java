/*
 * Action with no fields; code can reuse INSTANCE instead of constructing a new one.
 */
package app.state2;

public final class SendingState extends Action {
    public static final SendingState INSTANCE = new SendingState();

    public SendingState() {
        super();
    }
}
