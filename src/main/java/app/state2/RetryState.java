/*
 * Action with no fields, offered as the shared INSTANCE; the constructor is public.
 */
package app.state2;

public final class RetryState extends Action {
    public static final RetryState INSTANCE = new RetryState();

    public RetryState() {
        super();
    }
}
