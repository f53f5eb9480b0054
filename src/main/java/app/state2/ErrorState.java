/*
 * Action with no fields; INSTANCE is the shared copy, though further copies can be constructed.
 */
package app.state2;

public final class ErrorState extends Action {
    public static final ErrorState INSTANCE = new ErrorState();

    public ErrorState() {
        super();
    }
}
