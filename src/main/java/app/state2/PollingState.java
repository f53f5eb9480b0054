/*
 * Action with no fields; INSTANCE is the shared copy, though further copies can be constructed.
 */
package app.state2;

public final class PollingState extends Action {
    public static final PollingState INSTANCE = new PollingState();

    public PollingState() {
        super();
    }
}
