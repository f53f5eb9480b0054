/*
 * Action with no fields; INSTANCE is the shared copy, though further copies can be constructed.
 */
package app.state2;

public final class SyncingState extends Action {
    public static final SyncingState INSTANCE = new SyncingState();

    public SyncingState() {
        super();
    }
}
